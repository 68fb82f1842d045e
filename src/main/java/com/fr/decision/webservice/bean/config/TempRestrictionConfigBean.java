/*
 * Holds three optional limits on data retrieval: a maximum dataset row count, a maximum dataset
 * cell count, and a maximum SQL fetch time. Each limit has an enable flag, a limit value and a
 * message for when the limit is exceeded. Field initializers make every limit disabled, with a
 * value of 0 and an empty message. Nothing here links a flag to its value, so a limit can be
 * stored while its flag is off.
 */
package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

public class TempRestrictionConfigBean extends BaseBean {

	//行数控制
	/**
	 * 是否开启数据集行数限制设置
	 */
	private boolean openRowControl = false;

	/**
	 * 开启数据集行数限制设置，设置最大数据集行数
	 */
	private int maxDSRowCount = 0;

	/**
	 * 开启数据集行数限制设置，设置数据集行数超出限制消息内容
	 */
	private String rowOverMsg = "";

	//格子数控制
	/**
	 * 是否开启数据集格子数限制设置
	 */
	private boolean openCellControl = false;

	/**
	 * 开启数据集格子数限制设置，设置最大数据集格子数
	 */
	private int maxDSCellCount = 0;

	/**
	 * 开启数据集格子数限制设置，设置数据集格子数超出限制消息内容
	 */
	private String cellOverMsg = "";

	//SQL取数时间控制
	/**
	 * 是否开启SQL取数时间控制
	 */
	private boolean openSQLTimeControl = false;

	/**
	 * 开启SQL取数时间控制，设置最大SQL取数时间
	 */
	private int maxSQLTime = 0;

	/**
	 * 开启SQL取数时间控制，设置SQL取数时间超出时间限制消息内容
	 */
	private String sqlTimeOverMsg = "";


	/**
	 * Returns the stored maximum whether or not openRowControl is on; callers are the ones that
	 * check the flag first.
	 */
	public int getMaxDSRowCount() {
		return maxDSRowCount;
	}

	public void setMaxDSRowCount(int maxDSRowCount) {
		this.maxDSRowCount = maxDSRowCount;
	}

	public boolean isOpenRowControl() {
		return openRowControl;
	}

	/**
	 * Only switches the flag; maxDSRowCount and rowOverMsg keep whatever values they held before.
	 */
	public void setOpenRowControl(boolean openRowControl) {
		this.openRowControl = openRowControl;
	}

	public String getRowOverMsg() {
		return rowOverMsg;
	}

	public void setRowOverMsg(String rowOverMsg) {
		this.rowOverMsg = rowOverMsg;
	}

	public boolean isOpenCellControl() {
		return openCellControl;
	}

	public void setOpenCellControl(boolean openCellControl) {
		this.openCellControl = openCellControl;
	}

	/**
	 * Like the row limit, this is returned whether or not openCellControl is on.
	 */
	public int getMaxDSCellCount() {
		return maxDSCellCount;
	}

	public void setMaxDSCellCount(int maxDSCellCount) {
		this.maxDSCellCount = maxDSCellCount;
	}

	public String getCellOverMsg() {
		return cellOverMsg;
	}

	public void setCellOverMsg(String cellOverMsg) {
		this.cellOverMsg = cellOverMsg;
	}

	public boolean isOpenSQLTimeControl() {
		return openSQLTimeControl;
	}

	public void setOpenSQLTimeControl(boolean openSQLTimeControl) {
		this.openSQLTimeControl = openSQLTimeControl;
	}

	/**
	 * Defaults to 0 and is returned whether or not openSQLTimeControl is on.
	 */
	public int getMaxSQLTime() {
		return maxSQLTime;
	}

	public void setMaxSQLTime(int maxSQLTime) {
		this.maxSQLTime = maxSQLTime;
	}

	public String getSqlTimeOverMsg() {
		return sqlTimeOverMsg;
	}

	public void setSqlTimeOverMsg(String sqlTimeOverMsg) {
		this.sqlTimeOverMsg = sqlTimeOverMsg;
	}
}
