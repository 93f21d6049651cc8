/*
 * Plain data holder for one search-history record: an id, a key, an aid value, the searched
 * content and a count, with getters and setters and no logic.
 */
package com.solbelix.quhao;

//搜索历史记录的实体类
public class SearchHistory {
    private Long id;

    private String searchKey;


    private String aid;

    private String searchContent;

    /**
     * Long and Integer are boxed, so each field can stay null; the no-argument constructor leaves
     * every field null.
     */
    private Integer count;

    public SearchHistory() {
    }

    /**
     * Sets only the id; every other field stays null.
     */
    public SearchHistory(Long id) {
        this.id = id;
    }

    public SearchHistory(Long id, String searchKey, String aid, String searchContent, Integer count) {
        this.id = id;
        this.searchKey = searchKey;
        this.aid = aid;
        this.searchContent = searchContent;
        this.count = count;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
