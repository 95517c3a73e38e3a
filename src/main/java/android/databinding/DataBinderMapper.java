/*
 * Maps layout resource ids to the data binding objects for their inflated views, and maps root
 * view tags and bindable-property ids back to layout ids and property names. getDataBinder takes a
 * layout id plus one root view, or an array of root views, and returns the matching
 * ViewDataBinding. getLayoutId turns a root view's tag string into a layout id, and
 * convertBrIdToString turns a numeric property id into its name. A caller can read a root's tag,
 * pass it to getLayoutId, then hand the resulting id and the same view to getDataBinder. Nothing
 * here holds mutable instance state; the only shared data is the static name table. Unknown ids
 * and tags give null or 0 instead of an exception, except the hotword layout, whose tag check can
 * throw.
 */
package android.databinding;

import android.view.View;

import com.evrovan.activity.src.binding.ActivityRecordBinding;
import com.evrovan.activity.src.binding.ActivityAutoVideoBinding;
import com.evrovan.activity.src.binding.AdapterVideoItemBinding;
import com.evrovan.activity.src.binding.AdapterVideoViewItemBinding;
import com.evrovan.activity.src.binding.AdapterVideoViewTitleItemBinding;
import com.evrovan.activity.src.binding.AdapterVideoVtabItemBinding;
import com.evrovan.activity.src.binding.AtivityTestSkinBinding;
import com.evrovan.activity.src.binding.BaseWebviewItemBinding;
import com.evrovan.activity.src.binding.DialogTtsDownloadBinding;
import com.evrovan.activity.src.binding.NovelHotwordDialogBinding;
import com.evrovan.activity.src.binding.AccountSearchResultFragmentBinding;
import com.evrovan.activity.src.binding.ActivityRecordFragmentBinding;
import com.evrovan.activity.src.binding.FeedNovelFragmentBinding;
import com.evrovan.activity.src.binding.MyVoucherFragmentBinding;
import com.evrovan.activity.src.binding.NewPayRecordFragmentBinding;
import com.evrovan.activity.src.binding.SmallVideoChannelFragmentBinding;
import com.evrovan.activity.src.binding.Speech2FragmentBinding;
import com.evrovan.activity.src.binding.AutoAdBottomItemBinding;
import com.evrovan.activity.src.binding.AutoAdPicItemBinding;
import com.evrovan.activity.src.binding.AutoAdVideoItemBinding;
import com.evrovan.activity.src.binding.AutoVideoItemBinding;
import com.evrovan.activity.src.binding.AutoVideoBottomItemBinding;
import com.evrovan.activity.src.binding.ChannelViewItemBinding;
import com.evrovan.activity.src.binding.MoreChannelHeaderItemBinding;
import com.evrovan.activity.src.binding.MyChannelHeaderItemBinding;
import com.evrovan.activity.src.binding.ItemNoMoreBinding;
import com.evrovan.activity.src.binding.ItemPushFooterBinding;
import com.evrovan.activity.src.binding.ItemPushRichMediaCardMultipleBinding;
import com.evrovan.activity.src.binding.ItemPushRichMediaCardSingleBinding;
import com.evrovan.activity.src.binding.ItemSkincenterBinding;
import com.evrovan.activity.src.binding.ItemSkincenterMoreBinding;
import com.evrovan.activity.src.binding.ItemSmallVideoChannelBinding;
import com.evrovan.activity.src.binding.SmallVideoViewBinding;
import com.evrovan.activity.src.binding.SogouAccountsBinding;
import com.evrovan.activity.src.binding.SpeechPanelGuideBinding;
import com.evrovan.activity.src.binding.SubAccountCardBinding;
import com.evrovan.activity.src.binding.SuggTopBinding;
import com.evrovan.activity.src.binding.CertifiedAvatarBinding;
import com.evrovan.activity.src.binding.ChannelPageBinding;
import com.evrovan.activity.src.binding.ExtendViewBinding;
import com.evrovan.activity.src.binding.FeedFloatingRefreshBinding;
import com.evrovan.activity.src.binding.NewsHotwordItemBinding;
import com.evrovan.activity.src.binding.VoucherTopViewBinding;
import com.evrovan.activity.src.binding.NewsTtsSettingDialogBinding;
import com.evrovan.activity.src.binding.NewsTtsPlayBarBinding;
import com.evrovan.activity.src.binding.NovelBackCoverHotwordBinding;
import com.evrovan.activity.src.binding.NovelBackcoverBannerBinding;
import com.evrovan.activity.src.binding.NovelBackcoverHotcommentBinding;
import com.evrovan.activity.src.binding.NovelBackcoverNovelInfoBinding;
import com.evrovan.activity.src.binding.NovelBackcoverRecommendBookListBinding;
import com.evrovan.activity.src.binding.ProcessTextShareBinding;
import com.evrovan.activity.src.binding.PushFloatingBackHomeBinding;
import com.evrovan.activity.src.binding.RecommendItemBinding;
import com.evrovan.activity.src.binding.SearchErrorResultBinding;
import com.evrovan.activity.src.binding.ActivityCreditExchangeBinding;
import com.evrovan.activity.src.binding.SkinCenterBinding;
import com.evrovan.activity.src.binding.SodouShuquanInExchangeBinding;
import com.evrovan.activity.src.binding.SpeechPanelBottomBinding;
import com.evrovan.activity.src.binding.SpeechPanelGuideLayoutBinding;
import com.evrovan.activity.src.binding.SpeechPanelHelpLayoutBinding;
import com.evrovan.activity.src.binding.SpeechPanelInputViewBinding;
import com.evrovan.activity.src.binding.SpeechPanelNightLayoutBinding;
import com.evrovan.activity.src.binding.SpeechPanelTopViewLayoutBinding;
import com.evrovan.activity.src.binding.SpeechPanelWangzaiBinding;
import com.evrovan.activity.src.binding.SuggHistoryLayoutBinding;
import com.evrovan.activity.src.binding.SuggRecommendBinding;
import com.evrovan.activity.src.binding.SuggTopViewBinding;
import com.evrovan.activity.src.binding.WangzaiAnimBinding;
import com.evrovan.activity.src.binding.HotwordBinding;
import com.evrovan.activity.src.binding.HotwordAltBinding;
import com.evrovan.activity.src.binding.ShareDialogVideoBinding;
import com.evrovan.activity.src.binding.ShareVideoIconItemBinding;
import com.evrovan.activity.src.binding.SubscribeGuideBinding;
import com.evrovan.activity.src.binding.TtsDownloadLayoutBinding;
import com.evrovan.activity.src.binding.TtsSelectItemBinding;
import com.evrovan.activity.src.binding.SohuPlayerBinding;
import com.evrovan.activity.src.binding.VideoSlicingAdViewBinding;
import com.evrovan.activity.src.binding.ViewPlayerBinding;
import com.evrovan.activity.src.binding.WeixinReadAdVideoBinding;
import com.evrovan.activity.src.binding.WeixinReadShowMoreBinding;
import com.evrovan.activity.src.binding.ActivityMyVoucherBinding;
import com.evrovan.activity.src.binding.WxRelativeItemEntryBinding;
import com.evrovan.activity.src.binding.WxRelativeItemOnePicBinding;
import com.evrovan.activity.src.binding.RelativeItemVideoBinding;
import com.evrovan.activity.src.binding.NewPayRecordBinding;
import com.evrovan.activity.src.binding.NotifySwitchBinding;
import com.evrovan.activity.src.binding.PushRichMediaBinding;
import com.evrovan.activity.src.binding.RecommendBinding;
import com.evrovan.activity.src.binding.SpeechUseExampleBinding;
import com.evrovan.activity.src.binding.SubAccountSearchBinding;
import com.evrovan.activity.src.binding.TtsSelectActivityBinding;
import com.evrovan.activity.src.binding.BackcoverRecommendBookInfoItemBinding;
import com.evrovan.activity.src.binding.MyVoucherItemBinding;
import com.evrovan.activity.src.binding.NewsAdVideoItemBinding;
import com.evrovan.activity.src.binding.NewsAdVideoVtabItemBinding;
import com.evrovan.activity.src.binding.AppInfoSubItemBinding;
import com.evrovan.activity.src.binding.NewsDownloadAppSubItemBinding;
import com.evrovan.activity.src.binding.NewsEmojiVoteItemBinding;
import com.evrovan.activity.src.binding.NewsEmojiVotePopBinding;
import com.evrovan.activity.src.binding.NewsFullTextItemBinding;
import com.evrovan.activity.src.binding.NewsGifItemBinding;
import com.evrovan.activity.src.binding.NewsSatinImageItemBinding;
import com.evrovan.activity.src.binding.NewsSatinVideoItemBinding;
import com.evrovan.activity.src.binding.NewsSubBottomInfoBinding;
import com.evrovan.activity.src.binding.NewsSubTopInfoItemBinding;
import com.evrovan.activity.src.binding.NewsVideoItemBinding;
import com.evrovan.speech.databinding.FragmentSpeechBinding;
import com.evrovan.webview.R;

/**
 * Stateless lookup table between layouts, their binding classes, root view tags and property
 * names. Every method answers from switch statements over constants or from one static array, so
 * any number of instances behave the same. The layout-to-binding pairings in getDataBinder and the
 * tag-to-layout pairings in getLayoutId must be kept in step by hand. A layout that appears in one
 * but not the other can be found by tag and still bind to null, or bind by id but never be found
 * by tag.
 */
class DataBinderMapper {
  final static int TARGET_MIN_SDK = 19;

  /**
   * Nothing to set up: all answers come from constant switches and the static name table, so
   * construction has no side effects and creating extra instances costs nothing.
   */
  public DataBinderMapper() {
  }

  /**
   * Returns the binding for a single root view, chosen only by layoutId; the view itself is
   * consulted just for the hotword layout. Most cases forward the view and component to the
   * binding class's static bind method, which expects the view to be the root of that exact
   * layout. The hotword layout picks a class from the view's tag, and the player layout wraps the
   * view in a one-element array. An id with no case gives null, so callers must check for null
   * before using the result.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Case labels must be compile-time constants and pairwise distinct, so two layouts sharing an
    // id value would stop this switch from compiling instead of silently binding the wrong class.
    // The order of the cases has no effect on which one matches.
    switch (layoutId) {
        // Each plain case passes the view and component straight through to one binding class.
        // This pairing is the only link between the layout and the class, so renaming or deleting
        // a layout means editing its case here and its tag entry in getLayoutId together.
        case R.layout.activity_activity_record:
          return ActivityRecordBinding.bind(view, bindingComponent);
        case R.layout.activity_auto_video:
          return ActivityAutoVideoBinding.bind(view, bindingComponent);
        case R.layout.activity_credit_exchange:
          return ActivityCreditExchangeBinding.bind(view, bindingComponent);
        case R.layout.activity_my_voucher:
          return ActivityMyVoucherBinding.bind(view, bindingComponent);
        case R.layout.activity_new_pay_record:
          // Class names do not always repeat the layout name. This activity layout binds a class
          // without the activity word in its name, so search by layout id, not by class name, when
          // tracing which class serves a layout.
          return NewPayRecordBinding.bind(view, bindingComponent);
        case R.layout.activity_notify_switch:
          return NotifySwitchBinding.bind(view, bindingComponent);
        case R.layout.activity_push_rich_media:
          return PushRichMediaBinding.bind(view, bindingComponent);
        case R.layout.activity_recommend:
          return RecommendBinding.bind(view, bindingComponent);
        case R.layout.activity_speech_use_example:
          return SpeechUseExampleBinding.bind(view, bindingComponent);
        case R.layout.activity_sub_account_search:
          return SubAccountSearchBinding.bind(view, bindingComponent);
        case R.layout.activity_tts_select:
          return TtsSelectActivityBinding.bind(view, bindingComponent);
        // From here the cases cover list and adapter item layouts. They follow the same bind
        // pattern, so a view recycled for another layout must be rebound with that layout's id.
        case R.layout.adapter_backcover_recomend_bookinfo_item:
          return BackcoverRecommendBookInfoItemBinding.bind(view, bindingComponent);
        case R.layout.adapter_my_voucher_item:
          return MyVoucherItemBinding.bind(view, bindingComponent);
        case R.layout.adapter_news_ad_video_item:
          return NewsAdVideoItemBinding.bind(view, bindingComponent);
        case R.layout.adapter_news_ad_video_vtab_item:
          return NewsAdVideoVtabItemBinding.bind(view, bindingComponent);
        case R.layout.adapter_news_app_info_sub_item:
          return AppInfoSubItemBinding.bind(view, bindingComponent);
        case R.layout.adapter_news_download_app_sub_item:
          return NewsDownloadAppSubItemBinding.bind(view, bindingComponent);
        case R.layout.adapter_news_emoji_vote_item:
          return NewsEmojiVoteItemBinding.bind(view, bindingComponent);
        case R.layout.adapter_news_emoji_vote_pop:
          return NewsEmojiVotePopBinding.bind(view, bindingComponent);
        case R.layout.adapter_news_full_text_item:
          return NewsFullTextItemBinding.bind(view, bindingComponent);
        case R.layout.adapter_news_gif_item:
          return NewsGifItemBinding.bind(view, bindingComponent);
        case R.layout.adapter_news_satin_image_item:
          return NewsSatinImageItemBinding.bind(view, bindingComponent);
        case R.layout.adapter_news_satin_video_item:
          return NewsSatinVideoItemBinding.bind(view, bindingComponent);
        case R.layout.adapter_news_sub_bottom_info:
          return NewsSubBottomInfoBinding.bind(view, bindingComponent);
        case R.layout.adapter_news_sub_top_info_item:
          return NewsSubTopInfoItemBinding.bind(view, bindingComponent);
        case R.layout.adapter_news_video_item:
          return NewsVideoItemBinding.bind(view, bindingComponent);
        case R.layout.adapter_video_item:
          return AdapterVideoItemBinding.bind(view, bindingComponent);
        case R.layout.adapter_video_view_item:
          return AdapterVideoViewItemBinding.bind(view, bindingComponent);
        case R.layout.adapter_video_view_title_item:
          return AdapterVideoViewTitleItemBinding.bind(view, bindingComponent);
        case R.layout.adapter_video_vtab_item:
          return AdapterVideoVtabItemBinding.bind(view, bindingComponent);
        case R.layout.ativity_test_skin:
          return AtivityTestSkinBinding.bind(view, bindingComponent);
        // The dialog and fragment layouts below follow the same pattern; only the constant passed
        // in decides the class, so passing a fragment's view with a dialog's id would hand it to
        // the wrong bind method.
        case R.layout.base_webview_item:
          return BaseWebviewItemBinding.bind(view, bindingComponent);
        case R.layout.dialog_tts_download:
          return DialogTtsDownloadBinding.bind(view, bindingComponent);
        case R.layout.dlg_novel_hotword:
          return NovelHotwordDialogBinding.bind(view, bindingComponent);
        case R.layout.fragment_account_search_result:
          return AccountSearchResultFragmentBinding.bind(view, bindingComponent);
        case R.layout.fragment_activity_record:
          return ActivityRecordFragmentBinding.bind(view, bindingComponent);
        case R.layout.fragment_feed_novel:
          return FeedNovelFragmentBinding.bind(view, bindingComponent);
        case R.layout.fragment_my_voucher:
          return MyVoucherFragmentBinding.bind(view, bindingComponent);
        case R.layout.fragment_new_pay_record:
          return NewPayRecordFragmentBinding.bind(view, bindingComponent);
        case R.layout.fragment_small_video_channel:
          return SmallVideoChannelFragmentBinding.bind(view, bindingComponent);
        // The only case whose id is read from another package's layout constants. It still shares
        // this switch, so that id must differ from every local one. getLayoutId returns this same
        // constant for the matching tag, which is what lets a tag lookup reach this case.
        case com.evrovan.speech.R.layout.fragment_speech:
          return FragmentSpeechBinding.bind(view, bindingComponent);
        // A separate layout from the one just above, with its own binding class; the two must not
        // be merged even though their names are close.
        case R.layout.fragment_speech2:
          return Speech2FragmentBinding.bind(view, bindingComponent);
        // Item layouts for ad, video and channel rows. Each is a plain bind call, so adding a new
        // row type needs a new case here and a new tag entry below.
        case R.layout.item_auto_ad_bottom:
          return AutoAdBottomItemBinding.bind(view, bindingComponent);
        case R.layout.item_auto_ad_pic:
          return AutoAdPicItemBinding.bind(view, bindingComponent);
        case R.layout.item_auto_ad_video:
          return AutoAdVideoItemBinding.bind(view, bindingComponent);
        case R.layout.item_auto_video:
          return AutoVideoItemBinding.bind(view, bindingComponent);
        case R.layout.item_auto_video_bottom:
          return AutoVideoBottomItemBinding.bind(view, bindingComponent);
        case R.layout.item_channel_view:
          return ChannelViewItemBinding.bind(view, bindingComponent);
        case R.layout.item_more_channel_header:
          return MoreChannelHeaderItemBinding.bind(view, bindingComponent);
        case R.layout.item_my_channel_header:
          return MyChannelHeaderItemBinding.bind(view, bindingComponent);
        case R.layout.item_no_more:
          return ItemNoMoreBinding.bind(view, bindingComponent);
        case R.layout.item_push_footer:
          return ItemPushFooterBinding.bind(view, bindingComponent);
        case R.layout.item_push_rich_media_card_multiple:
          return ItemPushRichMediaCardMultipleBinding.bind(view, bindingComponent);
        case R.layout.item_push_rich_media_card_single:
          return ItemPushRichMediaCardSingleBinding.bind(view, bindingComponent);
        case R.layout.item_skincenter:
          return ItemSkincenterBinding.bind(view, bindingComponent);
        case R.layout.item_skincenter_more:
          return ItemSkincenterMoreBinding.bind(view, bindingComponent);
        case R.layout.item_small_video_channel:
          return ItemSmallVideoChannelBinding.bind(view, bindingComponent);
        case R.layout.item_small_video_view_a:
          return SmallVideoViewBinding.bind(view, bindingComponent);
        case R.layout.item_sogou_accounts:
          return SogouAccountsBinding.bind(view, bindingComponent);
        case R.layout.item_speech_panel_guide:
          return SpeechPanelGuideBinding.bind(view, bindingComponent);
        case R.layout.item_sub_account_card:
          return SubAccountCardBinding.bind(view, bindingComponent);
        case R.layout.item_sugg_top:
          return SuggTopBinding.bind(view, bindingComponent);
        // The layout_ prefixed views below are smaller reusable pieces, bound the same way as full
        // screens; their bindings cover only the subtree rooted at the given view.
        case R.layout.layout_certified_avatar:
          return CertifiedAvatarBinding.bind(view, bindingComponent);
        case R.layout.layout_channel_page:
          return ChannelPageBinding.bind(view, bindingComponent);
        case R.layout.layout_extend_view:
          return ExtendViewBinding.bind(view, bindingComponent);
        case R.layout.layout_feed_floating_refresh:
          return FeedFloatingRefreshBinding.bind(view, bindingComponent);
        case R.layout.layout_item_news_hotword:
          return NewsHotwordItemBinding.bind(view, bindingComponent);
        case R.layout.layout_my_voucher_top_view:
          return VoucherTopViewBinding.bind(view, bindingComponent);
        case R.layout.layout_news_tts_setting_dialog:
          return NewsTtsSettingDialogBinding.bind(view, bindingComponent);
        case R.layout.layout_news_ttsplay_bar:
          return NewsTtsPlayBarBinding.bind(view, bindingComponent);
        case R.layout.layout_novel_back_cover_hotword:
          return NovelBackCoverHotwordBinding.bind(view, bindingComponent);
        case R.layout.layout_novel_backcover_banner:
          return NovelBackcoverBannerBinding.bind(view, bindingComponent);
        case R.layout.layout_novel_backcover_hotcomment:
          return NovelBackcoverHotcommentBinding.bind(view, bindingComponent);
        case R.layout.layout_novel_backcover_novel_info:
          return NovelBackcoverNovelInfoBinding.bind(view, bindingComponent);
        case R.layout.layout_novel_backcover_recommend_book_list:
          return NovelBackcoverRecommendBookListBinding.bind(view, bindingComponent);
        case R.layout.layout_process_text_share:
          return ProcessTextShareBinding.bind(view, bindingComponent);
        case R.layout.layout_push_floating_back_home:
          return PushFloatingBackHomeBinding.bind(view, bindingComponent);
        case R.layout.layout_recommend_item:
          return RecommendItemBinding.bind(view, bindingComponent);
        case R.layout.layout_search_error_result:
          return SearchErrorResultBinding.bind(view, bindingComponent);
        case R.layout.layout_skin_center:
          return SkinCenterBinding.bind(view, bindingComponent);
        case R.layout.layout_sodou_shuquan_in_exchange:
          return SodouShuquanInExchangeBinding.bind(view, bindingComponent);
        // The several speech panel layouts each have their own binding class. A panel view must be
        // bound with its own id, because each bind method checks against its own layout's
        // structure.
        case R.layout.layout_speech_panel_bottom_view:
          return SpeechPanelBottomBinding.bind(view, bindingComponent);
        case R.layout.layout_speech_panel_guide:
          return SpeechPanelGuideLayoutBinding.bind(view, bindingComponent);
        case R.layout.layout_speech_panel_help:
          return SpeechPanelHelpLayoutBinding.bind(view, bindingComponent);
        case R.layout.layout_speech_panel_input_view:
          return SpeechPanelInputViewBinding.bind(view, bindingComponent);
        case R.layout.layout_speech_panel_night:
          return SpeechPanelNightLayoutBinding.bind(view, bindingComponent);
        case R.layout.layout_speech_panel_top_view:
          return SpeechPanelTopViewLayoutBinding.bind(view, bindingComponent);
        case R.layout.layout_speech_panel_wangzai:
          return SpeechPanelWangzaiBinding.bind(view, bindingComponent);
        case R.layout.layout_sugg_history:
          return SuggHistoryLayoutBinding.bind(view, bindingComponent);
        case R.layout.layout_sugg_recommend:
          return SuggRecommendBinding.bind(view, bindingComponent);
        case R.layout.layout_sugg_top_view:
          return SuggTopViewBinding.bind(view, bindingComponent);
        case R.layout.layout_wangzai_anim:
          return WangzaiAnimBinding.bind(view, bindingComponent);
        // Braces give the tag local its own scope inside this case. This is the one layout id
        // shared by two resource variants, so the id alone cannot choose a binding class.
        case R.layout.novel_reader_hotword_view: {
          // Reading the root's tag is the only way this method can tell the two variants apart,
          // because getLayoutId maps both variant tags to this same id.
          final Object tag = view.getTag();
          // A root with no tag cannot be told apart, so this stops with an exception instead of
          // guessing a variant. That happens, for example, when the view was built without data
          // binding inflation or its tag was overwritten with setTag.
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          // The portrait and landscape variants of this layout have separate bindings
          if("layout/novel_reader_hotword_view_0".equals(tag)) {
            // For the tag "layout/novel_reader_hotword_view_0" this calls the portrait binding's
            // constructor directly, not a static bind, with the component first and the view
            // second.
            return new HotwordBinding(bindingComponent, view);
          }
          // For "layout-land/novel_reader_hotword_view_0" the landscape binding is built instead.
          // Both checks call equals on the constant, so a tag of any non-String type simply fails
          // both and falls to the exception below.
          if("layout-land/novel_reader_hotword_view_0".equals(tag)) {
            return new HotwordAltBinding(bindingComponent, view);
          }
          // Any other non-null tag, for example "layout/novel_reader_hotword_view_1", ends here
          // and the received tag is put in the message. Unlike an unknown layout id, this path
          // never returns null.
          throw new IllegalArgumentException("The tag for novel_reader_hotword_view is invalid. Received: " + tag);
        }
        // Back to the plain bind pattern for the remaining layouts.
        case R.layout.share_dialog_video:
          return ShareDialogVideoBinding.bind(view, bindingComponent);
        case R.layout.share_video_icon_item:
          return ShareVideoIconItemBinding.bind(view, bindingComponent);
        case R.layout.subscribe_guide:
          return SubscribeGuideBinding.bind(view, bindingComponent);
        case R.layout.tts_download_layout:
          return TtsDownloadLayoutBinding.bind(view, bindingComponent);
        case R.layout.tts_select_item:
          return TtsSelectItemBinding.bind(view, bindingComponent);
        // This layout's binding is built through a constructor that takes an array of roots. The
        // single view is wrapped in a one-element array so that this path and the array overload
        // below reach the same constructor.
        case R.layout.video_player_view:
          return new SohuPlayerBinding(bindingComponent, new View[]{view});
        // Remaining plain cases; as with the rest, the view must be the root inflated from the
        // named layout.
        case R.layout.video_slicing_ad_view:
          return VideoSlicingAdViewBinding.bind(view, bindingComponent);
        case R.layout.view_player:
          return ViewPlayerBinding.bind(view, bindingComponent);
        case R.layout.weixinread_ad_video:
          return WeixinReadAdVideoBinding.bind(view, bindingComponent);
        case R.layout.weixinread_item_show_more:
          return WeixinReadShowMoreBinding.bind(view, bindingComponent);
        case R.layout.wx_relative_item_entry:
          return WxRelativeItemEntryBinding.bind(view, bindingComponent);
        case R.layout.wx_relative_item_one_pic:
          return WxRelativeItemOnePicBinding.bind(view, bindingComponent);
        case R.layout.wx_relative_item_video:
          return RelativeItemVideoBinding.bind(view, bindingComponent);
    }
    // Reached for any id with no case, including 0, which is what getLayoutId returns for an
    // unknown tag. Chaining those two calls on an unrecognised tag therefore yields null here, not
    // an exception.
    return null;
  }

  /**
   * Overload for layouts whose content is inflated as several root views handed over together.
   * Only the player layout is accepted; every other id returns null, even ids the single-view
   * overload knows. The array is passed on unchanged, so its length and order are whatever the
   * caller supplied.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    switch (layoutId) {
        case R.layout.video_player_view:
          // The same constructor the single-view overload uses with a one-element array, so both
          // paths build the same binding type.
          return new SohuPlayerBinding(bindingComponent, views);
    }
    return null;
  }

  /**
   * Parses nothing: a tag such as "layout/item_no_more_0" must equal a case string exactly to
   * return that layout's id. A null or unrecognised tag returns 0, which callers treat as no
   * match. Both hotword variant tags return one shared id, leaving the variant choice to
   * getDataBinder.
   */
  int getLayoutId(String tag) {
    // Checked first because a switch on a null String throws NullPointerException; this turns a
    // missing tag into the same 0 result as an unknown one.
    if (tag == null) {
      return 0;
    }
    // A String switch compares with equals, so matching is exact and case-sensitive and the order
    // of the cases does not matter. For example "layout/item_no_more_1" or "Layout/item_no_more_0"
    // both fall through to 0.
    switch(tag) {
      case "layout/layout_speech_panel_top_view_0":
        return R.layout.layout_speech_panel_top_view;
      case "layout/wx_relative_item_one_pic_0":
        return R.layout.wx_relative_item_one_pic;
      case "layout/item_more_channel_header_0":
        return R.layout.item_more_channel_header;
      case "layout/item_push_rich_media_card_single_0":
        return R.layout.item_push_rich_media_card_single;
      case "layout/fragment_my_voucher_0":
        return R.layout.fragment_my_voucher;
      case "layout/layout_sodou_shuquan_in_exchange_0":
        return R.layout.layout_sodou_shuquan_in_exchange;
      case "layout/weixinread_item_show_more_0":
        return R.layout.weixinread_item_show_more;
      case "layout/layout_speech_panel_wangzai_0":
        return R.layout.layout_speech_panel_wangzai;
      case "layout/layout_speech_panel_bottom_view_0":
        return R.layout.layout_speech_panel_bottom_view;
      case "layout/item_push_rich_media_card_multiple_0":
        return R.layout.item_push_rich_media_card_multiple;
      case "layout/layout_novel_backcover_banner_0":
        return R.layout.layout_novel_backcover_banner;
      case "layout/share_video_icon_item_0":
        return R.layout.share_video_icon_item;
      case "layout/layout_push_floating_back_home_0":
        return R.layout.layout_push_floating_back_home;
      case "layout/activity_sub_account_search_0":
        return R.layout.activity_sub_account_search;
      case "layout/weixinread_ad_video_0":
        return R.layout.weixinread_ad_video;
      case "layout/layout_recommend_item_0":
        return R.layout.layout_recommend_item;
      case "layout/item_auto_video_0":
        return R.layout.item_auto_video;
      case "layout/tts_download_layout_0":
        return R.layout.tts_download_layout;
      case "layout/ativity_test_skin_0":
        return R.layout.ativity_test_skin;
      case "layout/layout_item_news_hotword_0":
        return R.layout.layout_item_news_hotword;
      case "layout/base_webview_item_0":
        return R.layout.base_webview_item;
      case "layout/view_player_0":
        return R.layout.view_player;
      case "layout/adapter_news_app_info_sub_item_0":
        return R.layout.adapter_news_app_info_sub_item;
      case "layout/item_small_video_channel_0":
        return R.layout.item_small_video_channel;
      case "layout/item_auto_ad_video_0":
        return R.layout.item_auto_ad_video;
      case "layout/tts_select_item_0":
        return R.layout.tts_select_item;
      case "layout/layout_sugg_recommend_0":
        return R.layout.layout_sugg_recommend;
      case "layout/layout_my_voucher_top_view_0":
        return R.layout.layout_my_voucher_top_view;
      case "layout/layout_channel_page_0":
        return R.layout.layout_channel_page;
      case "layout/adapter_news_sub_top_info_item_0":
        return R.layout.adapter_news_sub_top_info_item;
      case "layout/item_my_channel_header_0":
        return R.layout.item_my_channel_header;
      case "layout/layout_speech_panel_input_view_0":
        return R.layout.layout_speech_panel_input_view;
      case "layout/activity_speech_use_example_0":
        return R.layout.activity_speech_use_example;
      case "layout/wx_relative_item_entry_0":
        return R.layout.wx_relative_item_entry;
      case "layout/activity_tts_select_0":
        return R.layout.activity_tts_select;
      case "layout/layout_sugg_top_view_0":
        return R.layout.layout_sugg_top_view;
      case "layout/adapter_news_emoji_vote_item_0":
        return R.layout.adapter_news_emoji_vote_item;
      case "layout/adapter_video_view_title_item_0":
        return R.layout.adapter_video_view_title_item;
      case "layout/item_sub_account_card_0":
        return R.layout.item_sub_account_card;
      case "layout/layout_news_ttsplay_bar_0":
        return R.layout.layout_news_ttsplay_bar;
      case "layout/adapter_news_satin_video_item_0":
        return R.layout.adapter_news_satin_video_item;
      case "layout/adapter_video_vtab_item_0":
        return R.layout.adapter_video_vtab_item;
      case "layout/layout_feed_floating_refresh_0":
        return R.layout.layout_feed_floating_refresh;
      // The one tag mapped to another package's layout constant, matching the case in
      // getDataBinder that reads the same constant.
      case "layout/fragment_speech_0":
        return com.evrovan.speech.R.layout.fragment_speech;
      case "layout/video_slicing_ad_view_0":
        return R.layout.video_slicing_ad_view;
      case "layout/adapter_news_gif_item_0":
        return R.layout.adapter_news_gif_item;
      case "layout/fragment_small_video_channel_0":
        return R.layout.fragment_small_video_channel;
      case "layout/layout_process_text_share_0":
        return R.layout.layout_process_text_share;
      case "layout/adapter_news_full_text_item_0":
        return R.layout.adapter_news_full_text_item;
      case "layout/adapter_news_sub_bottom_info_0":
        return R.layout.adapter_news_sub_bottom_info;
      case "layout/layout_wangzai_anim_0":
        return R.layout.layout_wangzai_anim;
      case "layout/item_no_more_0":
        return R.layout.item_no_more;
      case "layout/item_sugg_top_0":
        return R.layout.item_sugg_top;
      case "layout/item_sogou_accounts_0":
        return R.layout.item_sogou_accounts;
      case "layout/adapter_news_satin_image_item_0":
        return R.layout.adapter_news_satin_image_item;
      case "layout/item_skincenter_more_0":
        return R.layout.item_skincenter_more;
      case "layout/layout_speech_panel_guide_0":
        return R.layout.layout_speech_panel_guide;
      case "layout/adapter_news_download_app_sub_item_0":
        return R.layout.adapter_news_download_app_sub_item;
      case "layout/activity_push_rich_media_0":
        return R.layout.activity_push_rich_media;
      case "layout/adapter_news_ad_video_vtab_item_0":
        return R.layout.adapter_news_ad_video_vtab_item;
      case "layout/layout_certified_avatar_0":
        return R.layout.layout_certified_avatar;
      case "layout/activity_new_pay_record_0":
        return R.layout.activity_new_pay_record;
      case "layout/fragment_feed_novel_0":
        return R.layout.fragment_feed_novel;
      case "layout/activity_activity_record_0":
        return R.layout.activity_activity_record;
      case "layout/item_small_video_view_a_0":
        return R.layout.item_small_video_view_a;
      case "layout/share_dialog_video_0":
        return R.layout.share_dialog_video;
      case "layout/fragment_account_search_result_0":
        return R.layout.fragment_account_search_result;
      case "layout/layout_skin_center_0":
        return R.layout.layout_skin_center;
      case "layout/subscribe_guide_0":
        return R.layout.subscribe_guide;
      case "layout/fragment_new_pay_record_0":
        return R.layout.fragment_new_pay_record;
      case "layout/layout_novel_back_cover_hotword_0":
        return R.layout.layout_novel_back_cover_hotword;
      case "layout/activity_notify_switch_0":
        return R.layout.activity_notify_switch;
      case "layout/activity_credit_exchange_0":
        return R.layout.activity_credit_exchange;
      // This tag gives the id that getDataBinder binds through the array constructor. A caller
      // holding several roots for this layout must use the array overload to pass them all.
      case "layout/video_player_view_0":
        return R.layout.video_player_view;
      case "layout/layout_extend_view_0":
        return R.layout.layout_extend_view;
      case "layout/adapter_video_view_item_0":
        return R.layout.adapter_video_view_item;
      case "layout/adapter_backcover_recomend_bookinfo_item_0":
        return R.layout.adapter_backcover_recomend_bookinfo_item;
      case "layout/fragment_activity_record_0":
        return R.layout.fragment_activity_record;
      case "layout/layout_novel_backcover_hotcomment_0":
        return R.layout.layout_novel_backcover_hotcomment;
      case "layout/layout_news_tts_setting_dialog_0":
        return R.layout.layout_news_tts_setting_dialog;
      case "layout/item_auto_video_bottom_0":
        return R.layout.item_auto_video_bottom;
      case "layout/wx_relative_item_video_0":
        return R.layout.wx_relative_item_video;
      case "layout/fragment_speech2_0":
        return R.layout.fragment_speech2;
      // Both hotword tags map to the same id on purpose. getDataBinder then reads the tag again to
      // choose between the portrait and landscape binding, so both entries must stay for either
      // variant to be found.
      case "layout/novel_reader_hotword_view_0":
        return R.layout.novel_reader_hotword_view;
      case "layout-land/novel_reader_hotword_view_0":
        return R.layout.novel_reader_hotword_view;
      case "layout/adapter_news_emoji_vote_pop_0":
        return R.layout.adapter_news_emoji_vote_pop;
      case "layout/layout_speech_panel_help_0":
        return R.layout.layout_speech_panel_help;
      case "layout/dlg_novel_hotword_0":
        return R.layout.dlg_novel_hotword;
      case "layout/item_auto_ad_pic_0":
        return R.layout.item_auto_ad_pic;
      case "layout/activity_recommend_0":
        return R.layout.activity_recommend;
      case "layout/item_channel_view_0":
        return R.layout.item_channel_view;
      case "layout/adapter_video_item_0":
        return R.layout.adapter_video_item;
      case "layout/layout_novel_backcover_novel_info_0":
        return R.layout.layout_novel_backcover_novel_info;
      case "layout/item_speech_panel_guide_0":
        return R.layout.item_speech_panel_guide;
      case "layout/adapter_my_voucher_item_0":
        return R.layout.adapter_my_voucher_item;
      case "layout/activity_my_voucher_0":
        return R.layout.activity_my_voucher;
      case "layout/item_auto_ad_bottom_0":
        return R.layout.item_auto_ad_bottom;
      case "layout/adapter_news_video_item_0":
        return R.layout.adapter_news_video_item;
      case "layout/item_skincenter_0":
        return R.layout.item_skincenter;
      case "layout/activity_auto_video_0":
        return R.layout.activity_auto_video;
      case "layout/adapter_news_ad_video_item_0":
        return R.layout.adapter_news_ad_video_item;
      case "layout/layout_novel_backcover_recommend_book_list_0":
        return R.layout.layout_novel_backcover_recommend_book_list;
      case "layout/layout_speech_panel_night_0":
        return R.layout.layout_speech_panel_night;
      case "layout/dialog_tts_download_0":
        return R.layout.dialog_tts_download;
      case "layout/layout_search_error_result_0":
        return R.layout.layout_search_error_result;
      case "layout/layout_sugg_history_0":
        return R.layout.layout_sugg_history;
      case "layout/item_push_footer_0":
        return R.layout.item_push_footer;
    }
    // No case matched; 0 is returned rather than throwing, so callers decide how to treat an
    // untagged or unknown root.
    return 0;
  }

  /**
   * Returns the name stored at position id in the static table, or null for an id outside it. With
   * the table as shown, id 0 gives "_all", id 9 gives "news" and id 14 gives "txtHolder", while 15
   * and -1 both give null.
   */
  String convertBrIdToString(int id) {
    // The bounds test keeps out-of-range ids from raising ArrayIndexOutOfBoundsException. The
    // table has 15 entries, so only 0 through 14 reach the array read.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
      return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  /**
   * Keeps the name table in a nested class, so under normal class initialization rules the array
   * is built only when sKeys is first read, on the first convertBrIdToString call, and not when
   * the mapper itself is loaded.
   */
  private static class InnerBrLookup {
    /**
     * The position of each name is its property id, starting from "_all" at 0 and followed by the
     * other names in alphabetical order. Inserting, removing or reordering entries shifts the name
     * returned for every later id.
     */
    static String[] sKeys = new String[]{
      "_all"
      ,"adView"
      ,"emojiItem"
      ,"entity"
      ,"gifHolder"
      ,"handler"
      ,"laughNum"
      ,"likeNum"
      ,"model"
      ,"news"
      ,"presenter"
      ,"stepNum"
      ,"subDetailHandler"
      ,"subItem"
      ,"txtHolder"};
  }
}
