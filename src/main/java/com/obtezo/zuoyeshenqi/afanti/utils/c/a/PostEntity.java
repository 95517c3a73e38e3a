package com.obtezo.zuoyeshenqi.afanti.utils.c.a;

/**
 * 存放在"v2_user0_post"中的数据的实体类
 */
@Table(tableName = "v2_user0_post")
public class PostEntity extends BaseEntity {

    //发帖用户ID
    private int user_id = -1;
    //发帖时间
    private String questionSquareTime;

    //当前发帖的搜题结果ID
    private int search_result_question_id = -1;
    //Post ID
    private int post_id = -1;
    //问题状态
    private int question_status = -1;
    //时间
    private int submit_time = -1;
    //悬赏账号值
    private int coins_count = -1;
    private int replays_count = -1;
    //红包状态
    private int rewards = -1;
    //解决状态
    private int resolve_status = -1;
    //状态图标的显示状态
    private int status_icon_visibility = -1;
    //发帖目标
    private int post_target = -1;
    //问题收藏图片的name
    private String client_image_name;
    //问题关键字
    private String question_information;
    //问题年级
    private String grade;
    //问题科目
    private String subject;
    //问题图片的URL
    private String photoUrl;
    //问题缩略图的URL
    private String questionThumbUrl;
    //问题的@用户
    private String atFriendsName;
    //删除状态
    private int delete_status = -1;
    //问题的分享链接
    private String shared_url;
    //问题过滤后的标签
    private String filtered_tag;
}
