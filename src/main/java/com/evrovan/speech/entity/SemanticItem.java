package com.evrovan.speech.entity;

/**
 * The semantic (intent) result of a recognition, read with Gson from the speech result json:
 * status 1 is a usable result; data.type says the intent, data.action what to do.
 */
public class SemanticItem {
    private int status;
    private SemanticData data;

    public int getStatus() {
        return status;
    }

    public SemanticData getData() {
        return data;
    }

    public static class SemanticData {
        private int type;
        private String query;
        private String text;
        private Action action;

        public int getType() {
            return type;
        }

        public String getQuery() {
            return query;
        }

        public void setQuery(String query) {
            this.query = query;
        }

        public String getText() {
            return text;
        }

        public Action getAction() {
            return action;
        }

        public static class Action {
            private int op;
            private String url;
            private String chat;

            public int getOp() {
                return op;
            }

            public void setOp(int op) {
                this.op = op;
            }

            public String getUrl() {
                return url;
            }

            public String getChat() {
                return chat;
            }

            public void setChat(String chat) {
                this.chat = chat;
            }
        }
    }
}
