/*
 * Wraps the departments under the JSON key content; getContent is null if that key is missing.
 */
package com.zenrania.qianyue.bean.department;

import java.util.List;

/**
 * Answer of hospitalDept/query.jhtml.
 */
public class DepartmentResponse {
    private List<DepartmentBean> content;

    public List<DepartmentBean> getContent() {
        return content;
    }
}
