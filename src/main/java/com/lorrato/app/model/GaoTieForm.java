/*
 * Describes one form field and its children. A GaoTieForm carries a list of Childs, and each
 * Childs holds its own childs as plain Strings, so the nesting stops at two levels.
 */
package com.lorrato.app.model;

import java.io.Serializable;
import java.util.List;

public class GaoTieForm implements Serializable{
    public String code;
    public String name;
    public String control;
    public List<String> selectItem;
    public List<Childs> childs;
    public int id;
    public String fcode;
    public int level;
    public String placeHolder;
    public int mulite; //0单选  1多选


    public static class Childs implements Serializable{
        public String code;
        public String name;
        public String control;
        public List<String> selectItem;
        public String fcode;
        public int id;
        public int level;
        public String placeHolder;
        public int mulite;
        /**
         * Only Childs has a value field, so an entered value is held at the child level.
         */
        public String value;
        public List<String> childs;
    }
}
