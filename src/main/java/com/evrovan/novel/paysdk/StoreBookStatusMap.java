/*
 * Defines the status codes of book and chapter store operations and maps each to a Chinese
 * message. Codes 0 to 4 are general results, 1001 to 1007 purchase outcomes. getreturnMeans
 * accepts the code as an int or as text and returns null for any code without a message.
 */
package com.evrovan.novel.paysdk;

public class StoreBookStatusMap {

    public static final int SUCCESSFUL = 0;//操作成功
    public static final int FAILD = 1;//失败、异常
    public static final int NOT_LOGIN = 2;//未登录
    public static final int NO_SUCH_BOOK = 3;//没有对应的书
    public static final int NO_SUCH_CHAPTER = 4;//没有对应的章节
    public static final int FREE_BOOK = 1001;//免费书籍无需购买
    public static final int FREE_CHAPTER = 1002;//免费章节无需购买
    public static final int CANNOT_BUY_BOOK = 1003;//这本书不能整本购买
    public static final int CANNOT_BUY_CHAPTER = 1004;//这本书不能按章购买
    public static final int ALREADY_BUY_BOOK = 1005;//这本书已经买过了
    public static final int ALREADY_BUY_CHAPTER = 1006;//这个章节已经买过了
    public static final int NEED_PAY = 1007;//用户余额不足
    /**
     * Has no case in getreturnMeans, so its message is null.
     */
    public static final int CANNOT_PREDOWNLOAD = 2000;


    /**
     * Converts the code to text and reuses the string overload.
     */
    public static String getreturnMeans(int ret ){
        return getreturnMeans(Integer.toString(ret));
    }

    /**
     * Text that does not parse, including null or " 1", leaves ret at 0 and so returns the success
     * message; a parsed code with no case, such as 5 or 2000, returns null.
     */
    public static String getreturnMeans(String status){
        int ret=0;
        try{
            ret = Integer.valueOf(status);
        }catch (Exception e){
        }
        String means = null;
        switch (ret) {
            case SUCCESSFUL:
                means = "操作成功";
                break;
            case FAILD:
                means = "失败、异常";
                break;
            case NOT_LOGIN:
                means = "未登录";
                break;
            case NO_SUCH_BOOK:
                means = "没有对应的书";
                break;
            case NO_SUCH_CHAPTER:
                means = "没有对应的章节";
                break;
            case FREE_BOOK:
                means = "免费书籍无需购买";
                break;
            case FREE_CHAPTER:
                means = "免费章节无需购买";
                break;
            case CANNOT_BUY_BOOK:
                means = "这本书不能整本购买";
                break;
            case CANNOT_BUY_CHAPTER:
                means = "这本书不能按章购买";
                break;
            case ALREADY_BUY_BOOK:
                means = "这本书已经买过了";
                break;
            case ALREADY_BUY_CHAPTER:
                means = "这个章节已经买过了";
                break;
            case NEED_PAY:
                means = "用户余额不足";
                break;
        }
        return means;
    }
}
