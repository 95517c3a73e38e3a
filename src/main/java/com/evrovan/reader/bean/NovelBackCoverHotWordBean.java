package com.evrovan.reader.bean;

import com.evrovan.base.GsonBean;

import java.util.List;

/**
 * The hot word block of a book's back cover: its title and the words to show, num at a time.
 */
public class NovelBackCoverHotWordBean implements GsonBean {

    private String name;
    private HotwordConf hotword_conf;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public HotwordConf getHotword_conf() {
        return hotword_conf;
    }

    public void setHotword_conf(HotwordConf hotword_conf) {
        this.hotword_conf = hotword_conf;
    }

    public static class HotwordConf implements GsonBean {
        private int num;
        private List<String> hotword_list;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public List<String> getHotword_list() {
            return hotword_list;
        }

        public void setHotword_list(List<String> hotword_list) {
            this.hotword_list = hotword_list;
        }
    }
}
