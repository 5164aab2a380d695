/*
 * Holds one expression row as plain fields, copied to and from the database table, and turns the
 * stored filteredItemIds text into an int array on request.
 */
package com.solvorio.language.dailychinese.data;

/**
 * Represent each expression
 * 
 */
public class ExpressionFlashCard {
	// We can split the row item content with java built-in regular expression
	// Example,"0|1|2|4|5|6"
	private static final String REGX_SPLITTER = "\\|";
	// Use globalId to uniquely identify each item
	private int globalId;
	private int categoryId;
	// This is the unique ID of the expression in each category
	private int itemId;
	private String enContent;
	private String chContent;
	private String pinyin;
	private String soundPath;
	private int correctTimes;
	private int wrongTimes;
	private boolean isFavorite;
	private boolean isLessImportant;
	private String filteredItemIds;

	public int getGlobalId() {
		return globalId;
	}

	public void setGlobalId(int globalId) {
		this.globalId = globalId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getEnContent() {
		return enContent;
	}

	public void setEnContent(String enContent) {
		this.enContent = enContent;
	}

	public String getChContent() {
		return chContent;
	}

	public void setChContent(String chContent) {
		this.chContent = chContent;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getSoundPath() {
		return soundPath;
	}

	public void setSoundPath(String soundPath) {
		this.soundPath = soundPath;
	}

	public int getCorrectTimes() {
		return correctTimes;
	}

	public void setCorrectTimes(int correctTimes) {
		this.correctTimes = correctTimes;
	}

	public int getWrongTimes() {
		return wrongTimes;
	}

	public void setWrongTimes(int wrongTimes) {
		this.wrongTimes = wrongTimes;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public boolean isLessImportant() {
		return isLessImportant;
	}

	public void setLessImportant(boolean isLessImportant) {
		this.isLessImportant = isLessImportant;
	}

	/**
	 * Returns the raw text as stored, which insertContents writes to the table unchanged.
	 */
	public String getFilteredItemIdsAsString() {
		return filteredItemIds;
	}

	public int[] getFilteredItemIdsAsArray() {
		int[] itemIds = null;
		// Null or "-1" gives null, not an empty array. Otherwise "0|1|2|4" splits into {0, 1, 2,
		// 4}. The pipe is escaped because split takes a regex, and a bare | would split between
		// every character. An empty string or a non-numeric part makes Integer.valueOf throw
		// NumberFormatException.
		if (filteredItemIds != null && !filteredItemIds.equals("-1")) {
			String[] itemId_strArr = filteredItemIds.split(REGX_SPLITTER);
			int itemId_arrLength = itemId_strArr.length;
			itemIds = new int[itemId_arrLength];
			for (int i = 0; i < itemId_arrLength; i++) {
				itemIds[i] = Integer.valueOf(itemId_strArr[i]);
			}
		}
		return itemIds;
	}

	public void setFilteredItemIds(String filteredItemIds) {
		this.filteredItemIds = filteredItemIds;
	}
}
