/*
 * A comment-list row of view type -4 that carries a list of SubscribeAccount entries. The list is
 * a public field with no initial value, so it stays null until a caller assigns it.
 */
package com.evrovan.weixintopic.read.adapter.holder.comment2;

import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;

import java.util.ArrayList;

public class CommentsSection extends AbsCommentAdapter.AdapterItem {

    public ArrayList<SubscribeAccount> subscribers;

    public ArrayList<SubscribeAccount> getSubscribers() {
        return subscribers;
    }

    @Override
    public int getType() {
        return -4;
    }

}
