package com.melrovo.kgamebox.enums;

public enum DbOperation {
    /**
     * 插入
     */
    INSERT,
    /**
     * 更新
     */
    UPDATE,
    /**
     * 查询
     */
    QUERY,
    /**
     * 删除
     */
    DELETE,

    /**
     * 数据库更新
     */
    DB_UPDATE;
}
