/*
 * Runs the account search screen: an edit box, a button that switches between search and cancel, a
 * panel of past account searches, and a container for search results. The button's mode is kept in
 * its view tag ("search" or "cancel"), which afterTextChanged and startSearch set and onClick
 * reads. A search can start from the keyboard's search key, from the button, or from a tapped
 * history entry, and each path calls startSearch and then mergeSearchHistory. startSearch creates
 * one AccountSearchResultFragment on the first search and reuses it after that. mergeSearchHistory
 * saves the query in SearchHistoryTable and moves it to the front of searchHistoryLists. Back and
 * cancel hide the results first, and the screen only finishes when no results are showing.
 */
package com.evrovan.weixintopic.sub;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evrovan.activity.src.binding.SubAccountSearchBinding;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.search.result.SearchHistoryTable;
import com.evrovan.search.suggestion.SearchHistoryManageActivity;
import com.evrovan.search.suggestion.history.HistoryExtendView;
import com.evrovan.search.suggestion.item.NormalSuggestionItem;
import com.evrovan.search.suggestion.item.SuggestionItem2;
import com.evrovan.webview.R;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that hosts both the history panel and the result fragment; it is also the click listener
 * for the clear and search buttons.
 */
public class SubAccountSearchActivity extends BaseActivity implements View.OnClickListener{

	private SubAccountSearchBinding searchBinding;
	/**
	 * In-memory history for the account search type, read once in initHistorySearch. The newest
	 * query is first after a merge, and mergeSearchHistory creates the list if it is still null.
	 */
	private List<SuggestionItem2> searchHistoryLists;
	/**
	 * Null until the first search. After that, startSearch shows this fragment again and loads the
	 * new query instead of adding another one.
	 */
	private AccountSearchResultFragment searchResultFragment;
	private Activity activity;
	/**
	 * Largest number of entries passed to the history view, while the list itself keeps all
	 * entries. For example, 15 stored queries give subList(0, 10), so only the first 10 are shown.
	 */
	private static final int LIMIT_COUNT = 10;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// The binding has to exist before initView and initHistorySearch, because both reach every
		// view through it.
		searchBinding = DataBindingUtil.setContentView(activity, R.layout.activity_sub_account_search);
		initView();
		initHistorySearch();
		DataSend.sendLogPair("38", "408");
		UmengStat.onEvent("weixin_sogou_account_search_page_show");
	}

	private void initView() {
		searchBinding.suggSearchEdittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {


			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {


			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimming makes whitespace-only text count as empty, so "   " leaves the button
				// in cancel mode with the clear icon hidden.
				if (s.toString().trim().length() > 0) {
					searchBinding.btnClear.setVisibility(View.VISIBLE);
					searchBinding.searchButton.setText(R.string.search);
					searchBinding.searchButton.setTag("search");
				} else {
					searchBinding.btnClear.setVisibility(View.GONE);
					searchBinding.searchButton.setText(R.string.cancel);
					searchBinding.searchButton.setTag("cancel");
				}
			}
		});
		searchBinding.btnClear.setOnClickListener(this);
		searchBinding.searchButton.setOnClickListener(this);
		searchBinding.suggSearchEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// Only the search action is handled. An empty key returns false, so the editor
				// falls back to its default handling, but the keyboard has already been hidden.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					KeyboardUtils.hideKeyboard(activity);
					String key = searchBinding.suggSearchEdittext.getEditableText().toString().trim();
					if (!TextUtils.isEmpty(key)) {
						startSearch(key);
						mergeSearchHistory(key);
						return true;
					}
				}
				return false;
			}
		});
		// The keyboard is opened from a task posted on the edit box with a 500 ms delay, not
		// directly inside onCreate.
		searchBinding.suggSearchEdittext.postDelayed(new Runnable() {
			@Override
			public void run() {
				KeyboardUtils.showKeyboard(activity, searchBinding.suggSearchEdittext);
			}
		},500);
	}

	private void initHistorySearch() {
		// Reads only the records stored under the account search type. Other search types in the
		// same table are not included.
		searchHistoryLists = SearchHistoryTable.getInstance().queryRecordsByType(SearchHistoryManageActivity.SEARCH_TYPE_ACCOUNT);
		if (ListUtils2.isNotEmpty(searchHistoryLists)) {
			searchBinding.layoutHistoryView.setVisibility(View.VISIBLE);
			if (searchHistoryLists.size() > LIMIT_COUNT) {
				searchBinding.layoutHistoryView.addHistoryItems(searchHistoryLists.subList(0, LIMIT_COUNT), false);
			} else {
				searchBinding.layoutHistoryView.addHistoryItems(searchHistoryLists, false);
			}
			// The listener is attached only when history existed at creation time. A panel that
			// mergeSearchHistory shows later has no listener set here.
			searchBinding.layoutHistoryView.setOnHistoryExtendViewClick(new HistoryExtendView.HistoryExtendViewListener() {
				@Override
				public void onClearClick() {
					clearSearchHistory();
				}

				@Override
				public void onItemClick(SuggestionItem2 item) {
					// setText below fires afterTextChanged, which switches the button to search
					// mode. startSearch then switches it back to cancel, so the order of these
					// calls matters.
					KeyboardUtils.hideKeyboard(activity, searchBinding.suggSearchEdittext);
					String query = item.getText().trim();
					searchBinding.suggSearchEdittext.setText(query);
					// Moves the cursor to the end of the inserted query.
					searchBinding.suggSearchEdittext.setSelection(searchBinding.suggSearchEdittext.getEditableText()
							.toString().length());
					searchBinding.btnClear.setVisibility(View.VISIBLE);
					startSearch(query);
					DataSend.sendLogPair("38", "410");
					UmengStat.onEvent("weixin_sogou_account_search_page_history_click");
					mergeSearchHistory(query);
				}

				@Override
				public void onItemsExtended(SuggestionItem2 item, int position, int pageCount) {
					// Removes the entry from the table by its text and from the list by the item
					// itself, so the two stay in step.
					SearchHistoryTable.getInstance().deleteByQueryAndType(item.getText(), SearchHistoryManageActivity.SEARCH_TYPE_ACCOUNT);
					searchHistoryLists.remove(item);
				}

				@Override
				public void onHistoryHidden() {
					KeyboardUtils.hideKeyboard(activity);
				}
			});
		} else {
			searchBinding.layoutHistoryView.setVisibility(View.GONE);
		}
	}


	/**
	 * Asks for confirmation before wiping history. The right button clears the table records for
	 * the account type, empties the list and hides the panel. The left button only closes the
	 * dialog.
	 */
	private void clearSearchHistory() {
		final CustomDialog2 dialog = new CustomDialog2(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show2(getResources().getString(R.string.message_clear_searchhistory), null,
				0, getResources().getString(R.string.btn_clear_searchhistory_cancel),
				getResources().getString(R.string.btn_clear_searchhistory_ok), new DialogButtonListener() {

					@Override
					public void onLeftBtnClicked() {
						dialog.dismiss();
					}

					@Override
					public void onRightBtnClicked() {
						dialog.dismiss();
						SearchHistoryTable.getInstance().clearRecordsByType(SearchHistoryManageActivity.SEARCH_TYPE_ACCOUNT);
						searchHistoryLists.clear();
						searchBinding.layoutHistoryView.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the result view first and only finishes the activity when no results are
		// showing. Only back is consumed here; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A visible result container means a search is showing, so back returns to the history
			// panel instead of leaving.
			if (searchBinding.resultContainer.getVisibility() == View.VISIBLE) {
				exitSearch();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Reads the mode from the tag that afterTextChanged or startSearch last set, not from
			// the button's label.
			case com.video.R.id.search_button:
				KeyboardUtils.hideKeyboard(this, searchBinding.suggSearchEdittext);
				if ("search".equals((String) v.getTag())) {
					// The tag is "search" only when the trimmed text is non-empty.
					// mergeSearchHistory also ignores an empty string.
					String s = searchBinding.suggSearchEdittext.getEditableText().toString().trim();
					startSearch(s);
					mergeSearchHistory(s);
				} else {
					if (searchBinding.resultContainer.getVisibility() == View.VISIBLE) {
						exitSearch();
					} else {
						finish();
					}
				}
				break;
			case R.id.btn_clear:
				// Clearing the text also triggers afterTextChanged, which sets this same cancel
				// state.
				searchBinding.suggSearchEdittext.setText("");
				searchBinding.btnClear.setVisibility(View.GONE);
				searchBinding.searchButton.setText(R.string.cancel);
				searchBinding.searchButton.setTag("cancel");
				break;
		}

	}

	/**
	 * Puts the button in cancel mode, shows the container, then either adds a new fragment built
	 * from the query or finds the existing one by its class-name tag, shows it and loads the new
	 * query. commitAllowingStateLoss lets the transaction commit even after the activity state has
	 * been saved.
	 */
	private void startSearch(String query){
		searchBinding.searchButton.setText(R.string.cancel);
		searchBinding.searchButton.setTag("cancel");
		searchBinding.resultContainer.setVisibility(View.VISIBLE);
		String tag = AccountSearchResultFragment.class.getName();
		if (searchResultFragment == null) {
			searchResultFragment = AccountSearchResultFragment.create(query);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.result_container, searchResultFragment, tag).commitAllowingStateLoss();
		} else {
			// The fragment is looked up again by tag, so the field points at the instance the
			// fragment manager currently holds.
			searchResultFragment = (AccountSearchResultFragment) getSupportFragmentManager()
					.findFragmentByTag(tag);
			getSupportFragmentManager().beginTransaction().show(searchResultFragment).commitAllowingStateLoss();
			searchResultFragment.loadUrlByKey(query);
		}
		DataSend.sendLogPair("38", "409");
		UmengStat.onEvent("weixin_sogou_account_search_page_success");
	}

	private void exitSearch(){
		// Hiding rather than removing keeps the fragment, so the next startSearch takes the reuse
		// branch.
		getSupportFragmentManager().beginTransaction().hide(searchResultFragment).commitAllowingStateLoss();
		searchBinding.resultContainer.setVisibility(View.GONE);
		// Emptying the text fires afterTextChanged, which sets the button back to cancel.
		searchBinding.suggSearchEdittext.setText("");
		searchBinding.btnClear.setVisibility(View.GONE);
	}

	/**
	 * Saves the query to the table, drops the first existing entry with the same text, and puts a
	 * new history item at the front before redrawing the capped panel. For example, [a, b, c]
	 * searched with "b" becomes [b, a, c]. Empty content returns before anything is written.
	 */
	private void mergeSearchHistory(String content) {
		if (TextUtils.isEmpty(content)) return;
		SearchHistoryTable.getInstance().insertAccountSearchRecord(content);
		if (searchHistoryLists == null) {
			searchHistoryLists = new ArrayList<>();
		}
		int index = -1;
		int size = searchHistoryLists.size();
		for (int j = 0; j < size; j++) {
			if (searchHistoryLists.get(j).getText().equals(content)) {
				index = j;
				break;
			}
		}
		if (-1 != index) {
			searchHistoryLists.remove(index);
		}
		NormalSuggestionItem item = new NormalSuggestionItem();
		// The current time in milliseconds is used as the item id.
		item.setId(System.currentTimeMillis());
		item.setQueryText(content);
		item.setQuery(content);
		item.setFromHistory(true);
		searchHistoryLists.add(0, item);
		if (ListUtils2.isNotEmpty(searchHistoryLists)) {
			searchBinding.layoutHistoryView.setVisibility(View.VISIBLE);
			if (searchHistoryLists.size() > LIMIT_COUNT) {
				searchBinding.layoutHistoryView.addHistoryItems(searchHistoryLists.subList(0, LIMIT_COUNT), false);
			} else {
				searchBinding.layoutHistoryView.addHistoryItems(searchHistoryLists, false);
			}
		} else {
			searchBinding.layoutHistoryView.setVisibility(View.GONE);
		}
	}
}
