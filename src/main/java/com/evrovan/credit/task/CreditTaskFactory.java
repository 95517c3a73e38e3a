/*
 * Builds a CreditTask for one task-type string and fills its display fields from fixed data in a
 * single switch. createTask makes the task, then sets its category through getTaskCategory, which
 * checks membership in a lazily built list of nine types, and its level through getTaskLevel.
 * After that, the switch fills the title, text, score, drawables, step rows and, for the three
 * stage types, a stage table. The excluded-type list lives in one static field shared by every
 * call, and isExcludedType and getExcludedTaskTypes are also open to other classes in the package.
 */
package com.evrovan.credit.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.utils.Pair2;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 按任务类型创建积分任务并填充展示信息
 */
class CreditTaskFactory {
    /**
     * Written only by getExcludedTaskTypes, which fills it on first use. Every later call reuses
     * the same instance, so createTask, isExcludedType and any caller of getExcludedTaskTypes all
     * see one shared list.
     */
    private static List<String> excludedTaskTypes;

    /**
     * 创建任务对象，未知类型返回 null
     */
    @Nullable
    static CreditTask createTask(String qId, String taskType, long pingbackTime) {
        // The check must come before the switch, because switching on a null String throws
        // NullPointerException. An empty type is also rejected here, so no task is built for it.
        if (TextUtils.isEmpty(taskType)) {
            return null;
        }
        if (TextUtils.isEmpty(qId)) {
            // A missing user id does not stop creation; the task is built under this fixed
            // placeholder id instead. For example, createTask(null, "check_in", t) still returns a
            // check_in task.
            qId = "user_id_not_login";
        }
        CreditTask task = new CreditTask(qId, pingbackTime, taskType);
        // Type is decided before the switch, so even an unknown type is looked up here before
        // default returns null. For example, "wx_share" is in the excluded list and gets 2, while
        // "check_in" is not and gets 1.
        task.type = getTaskCategory(taskType);
        // For example, "open_push" gives progress 1 and "check_in" gives 2.
        task.progress = getTaskLevel(taskType);
        // 按任务类型填充展示属性
        switch (taskType) {
            // Unlike most cases, check_in sets no description and no rewards list, so both fields
            // stay as the constructor leaves them.
            case "check_in":
                task.title = "打卡签到";  // 标题
                task.credits = 10;  // 完成获得得积分数
                task.userHash = R.drawable.selector_credit_task_sign_in;  // 展示图片
                task.iconUrl = "";  // 任务说明
                task.tag = "";  // 任务类别描述
                break;
            case "read_wxarticle":
                task.title = "阅读头条文章";
                task.description = "去完成";
                task.credits = 10;
                task.userHash = R.drawable.selector_credit_task_read_weixin;
                task.iconUrl = "用户当日首次进入头条阅读页时，任务完成";
                task.tag = "";
                // Each TaskCount row pairs a step text with a drawable resource id or 0. The rows
                // are added in the order the steps are numbered in their text.
                task.rewards = new ArrayList<>();
                task.rewards.add(new TaskCount("1.点击任意一篇头条文章阅读", 0));
                task.rewards.add(new TaskCount("2.任务完成", 0));
                // 单次任务：不套用阶段任务的配置
                break;
            case "read_wxarticle_stage": {
                task.title = "阅读头条文章";
                task.description = "去完成";
                task.credits = 50;
                task.userHash = R.drawable.selector_credit_task_read_weixin;
                task.iconUrl = "用户进入新闻头条阅读页时，任务完成；阅读相同文章，每日只计算一次";
                task.tag = "";
                task.rewards = new ArrayList<>();
                task.rewards.add(new TaskCount("1.点击任意一篇头条文章阅读", 0));
                task.rewards.add(new TaskCount("2.任务完成", 0));
                // The second values of the stages add up to taskScore (5 + 15 + 30 = 50), and the
                // first value of the last stage equals the stage maximum, endHour (10). Keep these numbers in
                // step when editing either side.
                List stages = new ArrayList<>();
                // The first values rise 1, 5, 10, and the last stage's first value matches endHour
                // below.
                stages.add(Pair2.of(1, 5));
                stages.add(Pair2.of(5, 15));
                stages.add(Pair2.of(10, 30));
                task.stages = stages;
                // completedStages and startHour are set only in the three stage cases. Every other
                // task type keeps the constructor values for these fields and for stages.
                task.completedStages = 0;
                task.startHour = 0;
                task.endHour = 10;  // 阶段任务最大完成个数
                break;
            }
            // Uses the same stage table as read_wxarticle_stage: (1,5), (5,15), (10,30), so 5 + 15
            // + 30 = 50 equals credits, and the last threshold of 10 equals endHour. The same
            // consistency applies when either task is edited.
            case "search_stage": {
                task.title = "发起搜索";
                task.description = "去完成";
                task.credits = 50;
                task.userHash = R.drawable.selector_credit_task_search;
                task.iconUrl = "用户点击首页搜索框，输入关键词，跳转到搜索结果页时，任务完成；相同搜索词，每日只计算一次";
                task.tag = "";
                task.rewards = new ArrayList<>();
                task.rewards.add(new TaskCount("1.用户点击首页搜索框，输入关键词", R.drawable.renwu_pic_search_stage01));
                task.rewards.add(new TaskCount("2.跳转到搜索结果页时，任务完成", 0));
                // The list is a raw List of Pair2 values. Nothing here checks the element types or
                // the totals, so a wrong entry shows up only where stages is read.
                List stages = new ArrayList<>();
                stages.add(Pair2.of(1, 5));
                stages.add(Pair2.of(5, 15));
                stages.add(Pair2.of(10, 30));
                task.stages = stages;
                task.completedStages = 0;
                task.startHour = 0;
                task.endHour = 10;  // 阶段任务最大完成个数
                break;
            }
            case "photo_shopping":
                task.title = "拍照购物";
                task.description = "去完成";
                task.credits = 10;
                task.userHash = R.drawable.credit_task_ic_photo;
                task.iconUrl = "用户使用拍照购物功能，跳转到搜索结果页时，任务完成";
                task.tag = "";
                task.rewards = new ArrayList<>();
                task.rewards.add(new TaskCount("1.点击拍照按钮", R.drawable.renwu_pic_photo01));
                task.rewards.add(new TaskCount("2.向左滑动至拍照购物", R.drawable.renwu_pic_photo02));
                task.rewards.add(new TaskCount("3.对准您想要购买的物品拍照", 0));
                break;
            case "voice_search":
                task.title = "语音搜索";
                task.description = "去完成";
                task.credits = 20;
                task.userHash = R.drawable.credit_task_ic_voice;
                task.iconUrl = "用户进入首页，点击语音入口完成语音搜索";
                task.tag = "";
                task.rewards = new ArrayList<>();
                task.rewards.add(new TaskCount("1.点击或长按首页的语音入口", R.drawable.renwu_pic_voice01));
                task.rewards.add(new TaskCount("2.说出想搜的内容", 0));
                task.rewards.add(new TaskCount("3.完成搜索进入结果页", 0));
                break;
            case "add_card":
                task.title = "添加卡片";
                task.description = "去完成";
                task.credits = 10;
                task.userHash = R.drawable.credit_task_ic_card;
                task.iconUrl = "添加新卡片成功后，任务完成";
                task.tag = "";
                task.rewards = new ArrayList<>();
                task.rewards.add(new TaskCount("1.App首页底部点击添加更多卡片", R.drawable.renwu_pic_card01));
                task.rewards.add(new TaskCount("2.选择一张待添加的卡片", R.drawable.renwu_pic_card02));
                task.rewards.add(new TaskCount("3.点击添加卡片", R.drawable.renwu_pic_card03));
                break;
            case "use_reader":
                task.title = "开启阅读器";
                task.description = "去完成";
                task.credits = 20;
                task.userHash = R.drawable.selector_credit_task_use_reader;
                task.iconUrl = "用户当日首次进入阅读模式时，任务完成";
                task.tag = "";
                task.rewards = new ArrayList<>();
                task.rewards.add(new TaskCount("1.点击使用阅读模式按钮（将去往示例搜索词“大主宰”的搜索结果）", 0));
                task.rewards.add(new TaskCount("2.点击首条结果中从头阅读按钮", 0));
                task.rewards.add(new TaskCount("3.按照提示进入阅读模式", R.drawable.renwu_pic_reader02));
                break;
            // The cases from wx_comment through photo_voice_etc set only title and iconUrl, and
            // wx_share also sets tag. These nine types are exactly the entries of the excluded
            // list, so each of them gets type 2 from getTaskCategory.
            case "wx_comment":
                task.title = "微信头条评论";
                task.iconUrl = "登录用户评论微信文章成功时，任务完成";
                break;
            case "wx_share":
                task.title = "分享微信头条";
                task.iconUrl = "";
                task.tag = "微信头条";
                break;
            case "wx_subscribe":
                task.title = "订阅微信头条";
                task.iconUrl = "";
                break;
            case "wx_collection":
                task.title = "收藏微信头条";
                task.iconUrl = "";
                break;
            case "novel_add":
                task.title = "将一本小说加入书架";
                task.iconUrl = "";
                break;
            case "novel_listen":
                task.title = "使用听书功能";
                task.iconUrl = "";
                break;
            case "credits_mall":
                task.title = "进入积分商城";
                task.iconUrl = "";
                break;
            case "search":
                task.title = "搜索任务";
                task.iconUrl = "";
                break;
            case "photo_voice_etc":
                task.title = "智能搜索任务";
                task.iconUrl = "";
                break;
            case "read_authorisednovel":
                task.title = "阅读小说";
                task.description = "去完成";
                task.credits = 20;
                task.userHash = R.drawable.selector_credit_task_read_novel;
                task.iconUrl = "用户当日首次进入正版书阅读页时，任务完成";
                task.tag = "";
                task.rewards = new ArrayList<>();
                task.rewards.add(new TaskCount("1.点击书城内任意小说", R.drawable.renwu_pic_book_store01));
                task.rewards.add(new TaskCount("2.点击开始阅读按钮", R.drawable.renwu_pic_book_store02));
                task.rewards.add(new TaskCount("3.进入阅读页，任务完成", 0));
                break;
            // This type is separate from "novel_add": novel_add is excluded and sets only a title,
            // while novel_add_new fills the full display set and gets category 1.
            case "novel_add_new":
                task.title = "小说加书架";
                task.description = "去完成";
                task.credits = 20;
                task.userHash = R.drawable.selector_credit_task_add_novel;
                task.iconUrl = "用户将小说加入书架时，任务完成";
                task.tag = "";
                task.rewards = new ArrayList<>();
                task.rewards.add(new TaskCount("1.用户在书城点击加书架按钮", R.drawable.renwu_pic_jiashujia01));
                // This row has no step number of its own and is indented with spaces, so it reads
                // as an alternative to step 1. The next row is numbered 2.
                task.rewards.add(new TaskCount("  或者阅读页内点击加书架按钮", R.drawable.renwu_pic_jiashujia02));
                task.rewards.add(new TaskCount("2.提示添加成功，任务完成", 0));
                break;
            case "sub_vr":
                task.title = "添加关注";
                task.description = "去完成";
                task.credits = 20;
                task.userHash = R.drawable.selector_credit_task_add_focus;
                task.iconUrl = "用户根据兴趣选择类别，点击关注相关内容进行关注，任务完成";
                task.tag = "";
                task.rewards = new ArrayList<>();
                task.rewards.add(new TaskCount("1.用户进入关注页面，点击感兴趣内容的关注按钮", R.drawable.renwu_pic_guanzhu));
                task.rewards.add(new TaskCount("2.提示关注成功，任务完成", 0));
                break;
            // Shares its title and drawable with "sub_cartoon" but differs in credits (55 against
            // 20) and in having stages. The table checks out as 5 + 20 + 30 = 55, with a last
            // threshold of 5 equal to endHour.
            case "sub_cartoon_stage": {
                task.title = "收藏漫画";
                task.description = "去完成";
                task.credits = 55;
                task.userHash = R.drawable.selector_credit_task_collect_cartoon;
                task.iconUrl = "用户成功收藏漫画时，任务完成";
                task.tag = "";
                task.rewards = new ArrayList<>();
                task.rewards.add(new TaskCount("1.用户在漫画详情页内点击收藏按钮", R.drawable.renwu_pic_shoucangmanhua));
                task.rewards.add(new TaskCount("2.提示收藏成功，任务完成", 0));
                // Same relation as the other stage tasks: 5 + 20 + 30 = 55 matches taskScore, and
                // the last first value, 5, matches endHour.
                List stages = new ArrayList<>();
                stages.add(Pair2.of(1, 5));
                stages.add(Pair2.of(3, 20));
                stages.add(Pair2.of(5, 30));
                task.stages = stages;
                task.completedStages = 0;
                task.startHour = 0;
                task.endHour = 5;  // 阶段任务最大完成个数
                break;
            }
            case "read_cartoon":
                task.title = "阅读漫画";
                task.description = "去完成";
                task.credits = 20;
                task.userHash = R.drawable.selector_credit_task_read_cartoon;
                task.iconUrl = "用户进入漫画阅读页时，任务完成";
                task.tag = "";
                task.rewards = new ArrayList<>();
                task.rewards.add(new TaskCount("1.点击漫画内任意漫画作品", 0));
                task.rewards.add(new TaskCount("2.点击观看第一话按钮", R.drawable.renwu_pic_yuedumanhua));
                task.rewards.add(new TaskCount("3.进入阅读页，任务完成", 0));
                break;
            // The single version of the cartoon-collect task. It sets no stages, so those fields
            // stay at constructor values.
            case "sub_cartoon":
                task.title = "收藏漫画";
                task.description = "去完成";
                task.credits = 20;
                task.userHash = R.drawable.selector_credit_task_collect_cartoon;
                task.iconUrl = "用户成功收藏漫画时，任务完成（已收藏的漫画取消收藏后，再次收藏不计数）";
                task.tag = "";
                task.rewards = new ArrayList<>();
                task.rewards.add(new TaskCount("1.用户在漫画详情页内点击收藏按钮", R.drawable.renwu_pic_shoucangmanhua));
                task.rewards.add(new TaskCount("2.提示收藏成功，任务完成", 0));
                break;
            case "open_push":
                task.title = "开启推送";
                task.description = "去完成";
                task.credits = 20;
                task.userHash = R.drawable.selector_credit_task_open_push;
                task.iconUrl = "用户点击立即检测，若已开启推送，可获得奖励，若未开启，选择允许通知后可获得奖励";
                task.tag = "";
                task.rewards = new ArrayList<>();
                task.rewards.add(new TaskCount("1.用户点击去完成，系统检测推送开关状态", 0));
                task.rewards.add(new TaskCount("2.若已开启推送，可获得奖励", 0));
                task.rewards.add(new TaskCount("3.若未开启，选择允许通知后可获得奖励", R.drawable.renwu_pic_push));
                break;
            // The key is the string "4", not a number, so only the exact one-character string
            // matches. getTaskLevel also lists "4", which gives this task progress 1.
            case "4":  // 登录任务
                task.title = "登录任务";
                task.description = "去完成";
                task.credits = 20;
                task.userHash = R.drawable.credit_task_ic_login;
                task.iconUrl = "已登录用户点击任务区域后完成";
                task.tag = "";
                task.rewards = new ArrayList<>();
                task.rewards.add(new TaskCount("1.点击下方按钮", 0));
                task.rewards.add(new TaskCount("2.完成账户登录", 0));
                task.rewards.add(new TaskCount("3.完成任务", 0));
                break;
            case "activity_share":
                task.title = "分享活动";
                task.description = "去完成";
                task.credits = 20;
                task.userHash = R.drawable.selector_credit_task_share_activity;
                task.iconUrl = "用户点击去完成，通过活动页面分享按钮完成分享后，返回app，任务完成";
                task.tag = "";
                task.rewards = new ArrayList<>();
                task.rewards.add(new TaskCount("1.用户点击去完成，进入活动页面", 0));
                task.rewards.add(new TaskCount("2.通过活动页面分享按钮完成分享", 0));
                task.rewards.add(new TaskCount("3.分享完成后点击返回示例应用", 0));
                break;
            case "fill_in_invite_code":
                task.title = "填写好友邀请码";
                task.description = "去完成";
                task.credits = 20;
                // Reuses the open_push drawable, and so do fill_in_usr_interest and pub_comment
                // below, so changing that resource changes all four tasks.
                task.userHash = R.drawable.selector_credit_task_open_push;
                task.iconUrl = "填写好友邀请码即可获得一张补签卡，若您为新用户，好友也可以获得一张补签卡哦";
                task.tag = "";
                task.rewards = new ArrayList<>();
                task.rewards.add(new TaskCount("1.找好友索要邀请码", R.drawable.renwu_pic_request_code));
                task.rewards.add(new TaskCount("2.点击去完成进入页面填写好友的邀请码", 0));
                task.rewards.add(new TaskCount("3.点击确定进行邀请码验证，验证成功后立即获得", 0));
                break;
            case "fill_in_usr_interest":
                task.title = "完善阅读兴趣";
                task.description = "去完成";
                task.credits = 20;
                task.userHash = R.drawable.selector_credit_task_open_push;
                task.iconUrl = "点击去完成，选择自己的性别及阅读兴趣，任务完成";
                task.tag = "";
                task.rewards = new ArrayList<>();
                task.rewards.add(new TaskCount("1.点击“去完成”进入页面", 0));
                task.rewards.add(new TaskCount("2.选择自己的性别（若在小说中已选择性别，此处自动略过）", 0));
                task.rewards.add(new TaskCount("3.选择自己感兴趣的内容分类，点击完成", 0));
                break;
            case "pub_comment":  // 发表评论任务
                task.title = "发表评论";
                task.description = "去完成";
                task.credits = 20;
                task.userHash = R.drawable.selector_credit_task_open_push;
                task.iconUrl = "认真评论首页推荐的资讯文章或者小说，发表评论后即可完成任务；（当评论字数较少、或与内容无关、或只有表情时无法完成任务哦）";
                task.tag = "";
                task.rewards = new ArrayList<>();
                task.rewards.add(new TaskCount("1.点击首页的推荐文章，或者小说", 0));
                task.rewards.add(new TaskCount("2.点击发表评论入口；", R.drawable.renwu_pic_comment));
                task.rewards.add(new TaskCount("3.认真发表高质量的评论，任务完成", 0));
                break;
            // Unlike the other tasks that set score and icon, no button text (description) is set here.
            case "hidden_task":
                task.title = "隐藏任务";
                // The count is read and concatenated each time a hidden_task is created, so an
                // existing task keeps the number it was built with even if maxTaskCount changes
                // later.
                task.iconUrl = "每天最多可完成" + CreditTaskManager2.maxTaskCount + "个隐藏任务";
                task.credits = 10;
                task.userHash = R.drawable.selector_credit_task_hidden;
                task.tag = "隐藏任务会在下列范围中随机变化，请根据以下提示仔细寻找";
                task.rewards = new ArrayList<>();
                task.rewards.add(new TaskCount("1.听书", 0));
                task.rewards.add(new TaskCount("2.积分商城", 0));
                task.rewards.add(new TaskCount("3.使用拍照购物、拍照扫码、拍照搜题、语音搜索", 0));
                break;
            default:
                // The CreditTask built above, with type and progress already set, is dropped here,
                // and the caller gets null.
                return null;
        }

        return task;
    }

    /**
     * Exactly four types map to 1: "4", open_push, fill_in_invite_code and fill_in_usr_interest.
     * Every other string, including types that createTask rejects, maps to 2.
     */
    private static int getTaskLevel(String taskType) {
        switch (taskType) {
            case "4":
            case "open_push":
            case "fill_in_invite_code":
            case "fill_in_usr_interest":
                return 1;
            default:
                return 2;
        }
    }

    // 排除列表中的任务属于类别 2，其余为类别 1
    private static int getTaskCategory(String taskType) {
        return isExcludedType(taskType) ? 2 : 1;
    }

    /**
     * Membership is tested with List.contains, so the check is exact and case-sensitive. Calling
     * this also builds the list on first use.
     */
    static boolean isExcludedType(String type) {
        return getExcludedTaskTypes().contains(type);
    }

    @NonNull
    static List<String> getExcludedTaskTypes() {
        // The list is built only when ListUtils2.isEmpty reports it empty, and a new ArrayList
        // replaces the old reference. Once filled, the same instance is returned, so any additions
        // or removals made through the returned list carry over to later category checks.
        if (ListUtils2.isEmpty(excludedTaskTypes)) {
            excludedTaskTypes = new ArrayList<>();
            excludedTaskTypes.add("search");           // 搜索任务
            excludedTaskTypes.add("wx_share");         // 分享微信头条
            excludedTaskTypes.add("wx_subscribe");     // 订阅微信头条
            excludedTaskTypes.add("wx_collection");    // 收藏微信头条
            excludedTaskTypes.add("novel_add");        // 将一本小说加入书架
            excludedTaskTypes.add("novel_listen");     // 使用听书功能
            excludedTaskTypes.add("credits_mall");     // 进入积分商城
            excludedTaskTypes.add("wx_comment");       // 微信头条评论
            excludedTaskTypes.add("photo_voice_etc");  // 拍照购物、拍照扫码、拍照搜题、语音搜索
        }
        // Callers get the live shared list, not a copy.
        return excludedTaskTypes;
    }
}
