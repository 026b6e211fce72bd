/*
 * Adapter-to-fragment callback carrying a tapped row's position, holder and review id.
 */
package com.almefen.comment;

public interface ReplyButtonOnClikListener {
    public void replyButtonOnClikListener(int position, NoneReplyAdapter.ViewHolder view, String REVIEW_SID);
}
