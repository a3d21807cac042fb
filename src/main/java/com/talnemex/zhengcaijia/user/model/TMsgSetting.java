/*
 * Holds one user's message notification settings as a flat set of on/off flags. Some flags cover
 * question and answer events, and the rest turn individual followed product categories on or off.
 * Every field is a primitive boolean, so a new instance starts with all flags off, and an unset
 * flag cannot be told apart from one switched off. Each flag is read and written only through its
 * own is/set pair, and no method links one flag to another.
 */
package com.talnemex.zhengcaijia.user.model;

import java.io.Serializable;

/**
 * Implements Serializable without declaring a serialVersionUID, so the runtime derives one from
 * the class shape. Adding, removing or renaming a field changes that value, and instances
 * serialized before the change will then fail to deserialize.
 */
public class TMsgSetting implements Serializable {
    // 我的提问有新回复
    private boolean my_question_new_answer;
    // 我关注的问题有新回复
    private boolean follow_question_new_answer;
    // 我关注的品类下有新的提问
    private boolean follow_catalog_new_question;
    // 我关注的单位下有新的提问
    private boolean follow_unit_new_question;
    // 我关注的单位下有新的回复
    private boolean follow_unit_new_answer;
    /**
     * Defaults to false like every other flag here, and is reached only through
     * isFollow_catalog_ac and setFollow_catalog_ac.
     */
    private boolean follow_catalog_ac;
    // 我关注的品类：传真机
    private boolean follow_catalog_fax;
    // 我关注的品类：多功能一体机
    private boolean follow_catalog_mfp;
    // 我关注的品类：台式机
    private boolean follow_catalog_pc;
    // 我关注的品类：打印机
    private boolean follow_catalog_printer;
    // 我关注的品类：笔记本电脑
    private boolean follow_catalog_notebook;
    // 我关注的品类：扫描仪
    private boolean follow_catalog_scanner;
    /**
     * Defaults to false, and is reached only through isFollow_catalog_shredder and
     * setFollow_catalog_shredder.
     */
    private boolean follow_catalog_shredder;
    // 我关注的品类：投影仪
    private boolean follow_catalog_projector;
    // 我关注的品类：其它
    private boolean follow_catalog_other;

    /**
     * Accessors follow the JavaBeans is/set pattern for booleans, so each bean property keeps the
     * underscore field name, here follow_catalog_ac. Renaming a field or its accessor renames that
     * property for anything that maps by property name.
     */
    public boolean isFollow_catalog_ac() {
        return follow_catalog_ac;
    }

    public void setFollow_catalog_ac(boolean follow_catalog_ac) {
        this.follow_catalog_ac = follow_catalog_ac;
    }

    public boolean isFollow_catalog_fax() {
        return follow_catalog_fax;
    }

    public void setFollow_catalog_fax(boolean follow_catalog_fax) {
        this.follow_catalog_fax = follow_catalog_fax;
    }

    public boolean isFollow_catalog_mfp() {
        return follow_catalog_mfp;
    }

    public void setFollow_catalog_mfp(boolean follow_catalog_mfp) {
        this.follow_catalog_mfp = follow_catalog_mfp;
    }

    /**
     * This flag shares the follow_catalog_ prefix with the per-category flags, but by its field
     * comment it covers new questions in followed categories. Selecting category flags by name
     * prefix would therefore wrongly include it.
     */
    public boolean isFollow_catalog_new_question() {
        return follow_catalog_new_question;
    }

    public void setFollow_catalog_new_question(boolean follow_catalog_new_question) {
        this.follow_catalog_new_question = follow_catalog_new_question;
    }

    public boolean isFollow_catalog_notebook() {
        return follow_catalog_notebook;
    }

    public void setFollow_catalog_notebook(boolean follow_catalog_notebook) {
        this.follow_catalog_notebook = follow_catalog_notebook;
    }

    public boolean isFollow_catalog_other() {
        return follow_catalog_other;
    }

    public void setFollow_catalog_other(boolean follow_catalog_other) {
        this.follow_catalog_other = follow_catalog_other;
    }

    public boolean isFollow_catalog_pc() {
        return follow_catalog_pc;
    }

    public void setFollow_catalog_pc(boolean follow_catalog_pc) {
        this.follow_catalog_pc = follow_catalog_pc;
    }

    public boolean isFollow_catalog_printer() {
        return follow_catalog_printer;
    }

    public void setFollow_catalog_printer(boolean follow_catalog_printer) {
        this.follow_catalog_printer = follow_catalog_printer;
    }

    public boolean isFollow_catalog_projector() {
        return follow_catalog_projector;
    }

    public void setFollow_catalog_projector(boolean follow_catalog_projector) {
        this.follow_catalog_projector = follow_catalog_projector;
    }

    public boolean isFollow_catalog_scanner() {
        return follow_catalog_scanner;
    }

    public void setFollow_catalog_scanner(boolean follow_catalog_scanner) {
        this.follow_catalog_scanner = follow_catalog_scanner;
    }

    public boolean isFollow_catalog_shredder() {
        return follow_catalog_shredder;
    }

    public void setFollow_catalog_shredder(boolean follow_catalog_shredder) {
        this.follow_catalog_shredder = follow_catalog_shredder;
    }

    public boolean isFollow_question_new_answer() {
        return follow_question_new_answer;
    }

    public void setFollow_question_new_answer(boolean follow_question_new_answer) {
        this.follow_question_new_answer = follow_question_new_answer;
    }

    public boolean isFollow_unit_new_question() {
        return follow_unit_new_question;
    }

    public void setFollow_unit_new_question(boolean follow_unit_new_question) {
        this.follow_unit_new_question = follow_unit_new_question;
    }

    public boolean isFollow_unit_new_answer() {
        return follow_unit_new_answer;
    }

    public void setFollow_unit_new_answer(boolean follow_unit_new_answer) {
        this.follow_unit_new_answer = follow_unit_new_answer;
    }

    /**
     * Setters only assign. Turning every category flag off leaves follow_catalog_new_question and
     * the other event flags exactly as they were.
     */
    public boolean isMy_question_new_answer() {
        return my_question_new_answer;
    }

    public void setMy_question_new_answer(boolean my_question_new_answer) {
        this.my_question_new_answer = my_question_new_answer;
    }
}
