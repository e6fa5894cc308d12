package com.jaltanex.aframework.datamanager.reply;

import com.jaltanex.aframework.datamanager.FeedBack;

import java.io.File;
import java.util.List;

/**
 * Common view of one row in the reply list. getViewType picks the list item layout, and
 * ReplyDataImpl uses types -1 and 0 to choose where temporary attachments come from.
 */
public interface IReplyData {
	/**
	 * 获取反馈详细内容
	 * @return FeedBack
	 */
	public FeedBack getFeedback();

	/**
	 * 获取回复内容
	 * @return ReplyContent
	 */
	public ReplyContent getReplyContent();

	/**
	 * 是否为本次同步的最后一条记录
	 * @return boolean
	 */
	public boolean isLast();

	/**
	 * 设置是否为本次同步的最后一条记录
	 * @param isLast
	 */
	public void setLast(boolean isLast);

	/**
	 * 获取当前数据对应的listview item类型
	 * @return int
	 */
	public int getViewType();

	/**
	 * 设置临时反馈
	 * @param feedBack
	 */
	public void setNewFeedback(FeedBack feedBack);

	/**
	 * 获取临时反馈
	 * @return FeedBack
	 */
	public FeedBack getNewFeedback();

	/**
	 * 获取临时附件集合
	 * @return List<File>
	 */
	public List<File> getTempAttachList();

	/**
	 * 添加文件到临时中方便编辑
	 * @param file
	 */
	public void addFileToTemp(File file);

	/**
	 * 从临时附件中移除文件
	 * @param file
	 */
	public void removeFileFromTemp(File file);

	/**
	 * 重置临时附件集合
	 */
	public void resetTempAttachList();

}
