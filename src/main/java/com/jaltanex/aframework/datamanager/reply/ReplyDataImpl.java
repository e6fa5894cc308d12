/*
 * Keeps per-item editing state for IReplyData: a last-record flag, a draft feedback, and a working
 * copy of attachments that subclasses fill through getViewType, getFeedback and getReplyContent.
 */
package com.jaltanex.aframework.datamanager.reply;

import com.jaltanex.aframework.datamanager.FeedBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class ReplyDataImpl implements IReplyData {

	private List<File> tempAttachList;

	private boolean isLast;
	private FeedBack newFeedback;

	@Override
	public boolean isLast() {
		return isLast;
	}

	@Override
	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}

	@Override
	public void setNewFeedback(FeedBack feedBack) {
		this.newFeedback = feedBack;
	}

	@Override
	public FeedBack getNewFeedback() {
		return newFeedback;
	}

	@Override
	public List<File> getTempAttachList() {
		// The list is built once from the source chosen by view type, and other types start empty;
		// until reset, later calls return the same list with its edits.
		if (tempAttachList == null) {
			tempAttachList = new ArrayList<>();
			// -1: 取反馈的附件，0: 取回复内容的附件
			if (getViewType() == -1) {
				tempAttachList.addAll(getFeedback().getAttachs());
			} else if (getViewType() == 0) {
				tempAttachList.addAll(getReplyContent().fileListFromAttach());
			}
		}
		return tempAttachList;
	}

	@Override
	public void addFileToTemp(File file) {
		// Until getTempAttachList has built the list, adds and removes are ignored; a file already
		// present is not added again.
		if (tempAttachList == null || tempAttachList.contains(file))
			return;
		tempAttachList.add(file);
	}

	@Override
	public void removeFileFromTemp(File file) {
		if (tempAttachList == null || !tempAttachList.contains(file))
			return;
		tempAttachList.remove(file);
	}

	@Override
	public void resetTempAttachList() {
		// Setting the field to null makes the next getTempAttachList reload it from the feedback
		// or the reply.
		if (tempAttachList != null) {
			tempAttachList.clear();
			tempAttachList = null;
		}
	}

}
