/*
 * Gson model of the hot-word configuration response: a status, a message and a result holding two
 * sections, persuade_stay and table_screen. Both sections carry a display name, a show rate, an
 * info-flow count, a hot-word count, a top flag, a word list and reader types. With Gson's default
 * naming, field names are matched to JSON keys, so renaming a field changes which key is read.
 */
package com.evrovan.reader.hotword;

import com.evrovan.base.GsonBean;

import java.util.List;

public class NovelHotwordBean implements GsonBean {

    /**
     * A primitive field stays 0 when its key is missing, which cannot be told apart from an
     * explicit 0.
     */
    private int status;
    /**
     * Null when the result key is absent, so callers must check it before reading either section.
     */
    private ResultBean result;
    private String msg;

    /**
     * Gson fills fields directly by reflection, so these accessors serve code that reads or builds
     * the bean by hand.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Nested as a static class so Gson can create it without an outer instance.
     */
    public static class ResultBean implements GsonBean {

        /**
         * Null when the corresponding key is missing from the result object.
         */
        private PersuadeStayBean persuade_stay;
        private TableScreenBean table_screen;

        public PersuadeStayBean getPersuade_stay() {
            return persuade_stay;
        }

        public void setPersuade_stay(PersuadeStayBean persuade_stay) {
            this.persuade_stay = persuade_stay;
        }

        public TableScreenBean getTable_screen() {
            return table_screen;
        }

        public void setTable_screen(TableScreenBean table_screen) {
            this.table_screen = table_screen;
        }

        public static class PersuadeStayBean implements GsonBean {

            private String name;
            private int show_rate;
            private int info_flow_num;
            /**
             * Left as 0 when absent; readers of this count decide how a 0 is treated.
             */
            private int hotword_num;
            /**
             * False when the key is missing.
             */
            private boolean hotword_top;

            public void setReader_type(List<String> reader_type) {
                this.reader_type = reader_type;
            }

            /**
             * Lists stay null, not empty, when their keys are absent, so callers must check before
             * iterating.
             */
            private List<String> hotword_list;
            private List<String> reader_type;

            public int getShow_rate() {
                return show_rate;
            }

            public void setShow_rate(int show_rate) {
                this.show_rate = show_rate;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getInfo_flow_num() {
                return info_flow_num;
            }

            public void setInfo_flow_num(int info_flow_num) {
                this.info_flow_num = info_flow_num;
            }

            public int getHotword_num() {
                return hotword_num;
            }

            public void setHotword_num(int hotword_num) {
                this.hotword_num = hotword_num;
            }

            public boolean isHotword_top() {
                return hotword_top;
            }

            public void setHotword_top(boolean hotword_top) {
                this.hotword_top = hotword_top;
            }

            public List<String> getHotword_list() {
                return hotword_list;
            }

            public void setHotword_list(List<String> hotword_list) {
                this.hotword_list = hotword_list;
            }

            public List<String> getReader_type() {
                return reader_type;
            }

        }


        /**
         * Declares the same seven fields as PersuadeStayBean but as a separate type, so Gson maps
         * each section on its own. A field added to one section is not read for the other.
         */
        public static class TableScreenBean implements GsonBean {

            private String name;
            private int show_rate;
            private int info_flow_num;
            /**
             * Like the other section, this count stays 0 when its key is absent.
             */
            private int hotword_num;
            private boolean hotword_top;
            private List<String> hotword_list;
            private List<String> reader_type;

            public int getShow_rate() {
                return show_rate;
            }

            public void setShow_rate(int show_rate) {
                this.show_rate = show_rate;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getInfo_flow_num() {
                return info_flow_num;
            }

            public void setInfo_flow_num(int info_flow_num) {
                this.info_flow_num = info_flow_num;
            }

            public int getHotword_num() {
                return hotword_num;
            }

            public void setHotword_num(int hotword_num) {
                this.hotword_num = hotword_num;
            }

            public boolean isHotword_top() {
                return hotword_top;
            }

            public void setHotword_top(boolean hotword_top) {
                this.hotword_top = hotword_top;
            }

            public List<String> getHotword_list() {
                return hotword_list;
            }

            public void setHotword_list(List<String> hotword_list) {
                this.hotword_list = hotword_list;
            }

            public List<String> getReader_type() {
                return reader_type;
            }

            public void setReader_type(List<String> reader_type) {
                this.reader_type = reader_type;
            }
        }
    }
}
