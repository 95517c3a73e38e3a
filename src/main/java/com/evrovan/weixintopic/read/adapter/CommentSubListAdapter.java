/*
 * Renders the short list of nested replies shown under one comment of ReadFirstAdapter. Each
 * entry's showType picks the row form: 1 draws a single reply as one styled line, and any other
 * value shows a count row for all replies. Every click in either form forwards the parent comment
 * and the row position to the parent adapter's onCommentClick, and emoticon replacement uses the
 * parent's commentHelper. All rows share one layout, and binding toggles which part is visible.
 */
package com.evrovan.weixintopic.read.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.view.CollapsibleTextView;
import com.evrovan.utils.NumberFormatUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.entity.CommentEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CommentSubListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference as passed in; positions here are the ones reported on click.
     */
    private List<CommentEntity> comments;
    private Context context;
    /**
     * Comment the nested replies belong to; it is passed to the parent on every click instead of
     * the tapped reply.
     */
    private CommentEntity parentComment;

    private ReadFirstAdapter parentAdapter;

    public CommentSubListAdapter(Context context, ReadFirstAdapter adapter, List<CommentEntity> comments, CommentEntity parentComment) {
        this.comments = comments;
        this.context = context;
        this.parentAdapter = adapter;
        this.parentComment = parentComment;
    }

    @Override
    public int getItemViewType(int position) {
        // showType doubles as the view type, though onCreateViewHolder gives every type the same
        // layout and holder.
        return comments.get(position).showType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.comment_sublist_item, null, false);
        return new CommentSubListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindSubItem((CommentSubListHolder) holder, position);
    }

    public void bindSubItem(CommentSubListHolder holder, final int position) {
        final CommentEntity entity = comments.get(position);
        // Reply form: hides the count block and routes clicks on both the row and the text to the
        // parent with the parent comment.
        if (entity.showType == 1) {
            holder.contentLayout.setVisibility(View.GONE);
            DataSend.sendLogPair("39", "167");
            holder.sublistItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parentAdapter.onCommentClick(parentComment, position);
                    DataSend.sendLogPair("39", "168");
                }
            });
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parentAdapter.onCommentClick(parentComment, position);
                    DataSend.sendLogPair("39", "168");
                }
            });
            // Only entries with text or a picture url get new text; otherwise the text view is
            // left as it was.
            if (entity != null && (!TextUtils.isEmpty(entity.content) || !TextUtils.isEmpty(entity.url))) {

                String content = entity.content == null ? "" : entity.content.toString();
                StringBuilder userT = concatText(entity.getUserName(), ":");
                StringBuilder sb = concatText(userT.toString(), content);


                // This plain name-colon-content text is set first and then replaced by one of the
                // styled forms below.
                SpannableString ssb = new SpannableString(sb);
                holder.contentView.setText(parentAdapter.commentHelper.replaceExpressions(ssb));

                if (entity.commentParent != null) { //回复别人
                    // Layout is name, prefix, parent name with colon, content, picture suffix;
                    // spans are placed by summing these lengths. Example: name Ann (3), prefix 回复
                    // (2), parent Bob: (4), content hi (2), a 4-char suffix: name colour on 0..3
                    // and 5..9, link colour on 11..15.
                    StringBuilder replyT = buildReplyPrefix(entity);
                    StringBuilder picAddT = buildPicSuffix(entity);
                    StringBuilder userParentT = concatText(entity.commentParent.getUserName(), ":");

                    SpannableString ssb2 = new SpannableString(entity.getUserName() + replyT +
                            userParentT + content + picAddT.toString());

                    if (ssb2.length() > 0) {
                        ssb2.setSpan(createNameSpan(),
                                0,
                                entity.getUserName().length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        ssb2.setSpan(createNameSpan(),
                                entity.getUserName().length() + replyT.length(),
                                entity.getUserName().length() + replyT.length() + userParentT.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // len equals len2 plus the content length, so the link span covers exactly
                        // the picture suffix, and it is added only when a picture url exists.
                        if (!TextUtils.isEmpty(entity.url)) {
                            ForegroundColorSpan colorSpan = createLinkSpan();
                            int len = entity.getUserName().length() + replyT.length() +
                                    userParentT.length() + content.length();
                            int len2 = entity.getUserName().length() + replyT.length() + userParentT.length();

                            ssb2.setSpan(colorSpan, len, len2 + content.length() + picAddT.length(),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        }
                    }

                    holder.contentView.setText(parentAdapter.commentHelper.replaceExpressions(ssb2));
                } else {//直接回复楼主
                    // Text is name, colon, content, then the picture suffix; the name span covers
                    // the name and its colon.
                    StringBuilder picAddT = buildPicSuffix(entity);

                    SpannableString ssb2 = new SpannableString(sb.toString() + picAddT.toString());

                    ssb2.setSpan(createNameSpan(),
                            0,
                            userT.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    // Starts at the end of name and content, so it covers only the suffix and has
                    // zero length when there is no url.
                    ForegroundColorSpan colorSpan = createLinkSpan();
                    int len = sb.length();
                    int len2 = sb.length();
                    ssb2.setSpan(colorSpan, len, len2 + picAddT.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    holder.contentView.setText(parentAdapter.commentHelper.replaceExpressions(ssb2));


                }
            }
        } else {
            // Count form: shows the entity's commentNum, formatted, between 全部 and 条回复, and a
            // click on the block goes to the parent as well.
            holder.contentLayout.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            sb.append("全部").append(NumberFormatUtils.formatCountInt(entity.commentNum)).append("条回复");
            holder.showNumView.setText(sb.toString());

            DataSend.sendLogPair("39", "162");

            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataSend.sendLogPair("39", "163");
                    parentAdapter.onCommentClick(parentComment, position);
                }
            });
        }
    }

    @NotNull
    private StringBuilder concatText(String userName, String s) {
        StringBuilder userT = new StringBuilder();
        userT.append(userName).append(s);
        return userT;
    }

    @NotNull
    private StringBuilder buildReplyPrefix(CommentEntity entity) {
        StringBuilder replyT = new StringBuilder();
        // Uses 回复 while the parent comment exists and // once it is marked deleted.
        if (!entity.commentParent.isDelete) {
            replyT.append("回复");
        } else {
            replyT.append("//");
        }
        return replyT;
    }

    /**
     * Empty when the entry has no picture url, so the span sums above add nothing for it.
     */
    private StringBuilder buildPicSuffix(CommentEntity entity) {
        StringBuilder picAddT = new StringBuilder();
        if (!TextUtils.isEmpty(entity.url)) {
            picAddT.append(entity.getShowPicString());
        }
        return picAddT;
    }

    @NotNull
    private ForegroundColorSpan createLinkSpan() {
        return new ForegroundColorSpan(
                context.getResources().getColor(R.color.dialog_bottom_select_list_item_text)) {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.dialog_bottom_select_list_item_text));
                ds.setUnderlineText(false);
            }
        };
    }

    @NotNull
    private ForegroundColorSpan createNameSpan() {
        return new ForegroundColorSpan(context.getResources().getColor(R.color.read_comment_name_text)) {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.read_comment_name_text));
                ds.setUnderlineText(false);
            }
        };
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Looks up the row's views once at creation; contentLayout is the block bindSubItem hides for
     * replies and shows for the count form.
     */
    class CommentSubListHolder extends RecyclerView.ViewHolder {
        View sublistItemView;
        CollapsibleTextView contentView;
        View contentLayout;
        TextView showNumView;

        public CommentSubListHolder(View itemView) {
            super(itemView);
            contentView = (CollapsibleTextView) itemView.findViewById(R.id.comment_content);
            sublistItemView = itemView.findViewById(R.id.comment_sublist_item);
            contentLayout = itemView.findViewById(R.id.comment_content_ll);
            showNumView = (TextView) itemView.findViewById(R.id.show_comment_num);
        }
    }
}
