package com.evrovan.search.suggestion.item;

/**
 * One search made by a signed-in user, as the online search history keeps it (the JSON field
 * names are the server's).
 */
public class SearchHistoryItem {

    private String id;
    private String user_id;
    private String login_type;
    private String anonymous;
    private String query_string;
    private String query_time;
    private String query_from;
    private String status;
    private String arr2;
    private String other;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(String anonymous) {
        this.anonymous = anonymous;
    }

    public String getQuery_string() {
        return query_string;
    }

    public void setQuery_string(String query_string) {
        this.query_string = query_string;
    }

    public String getQuery_time() {
        return query_time;
    }

    public void setQuery_time(String query_time) {
        this.query_time = query_time;
    }

    public String getQuery_from() {
        return query_from;
    }

    public void setQuery_from(String query_from) {
        this.query_from = query_from;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getArr2() {
        return arr2;
    }

    public void setArr2(String arr2) {
        this.arr2 = arr2;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }
}
