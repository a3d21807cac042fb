package com.talnemex.zhengcaijia.user.model;

import java.io.Serializable;
import java.util.List;

/**
 * A configuration parameter of a catalog (GET catalogs/{catalog}/params), grouped by directory.
 * content_type "0" = pick one of options, "1" = free text, "2" = label only.
 */
public class TCatalogParams implements Serializable {
    private String id;
    private String name;
    private String dir_id;
    private String dir_name;
    private String content_type;
    private List<String> options;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDir_id() {
        return dir_id;
    }

    public String getDir_name() {
        return dir_name;
    }

    public String getContent_type() {
        return content_type;
    }

    public List<String> getOptions() {
        return options;
    }
}
