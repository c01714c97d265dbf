package com.lorrato.app.model;

import java.io.Serializable;
import java.util.List;

public class TravelFormField implements Serializable{

    /**
     * code :  tab2
     * name: 标题名称
     * id : 1
     * childs :
     * {
     * "id": 39,
     * "name": "oldBamzz",//数据
     * "code": "oldBamzz", //key
     */
    public int id;
    public String name;
    public String code;
    /**
     * The form has exactly two levels: outer childs hold Childs objects, and each Childs.childs
     * holds only strings.
     */
    public List<Childs> childs;

    public static class Childs implements Serializable{
        public int id;
        public String name;
        public String code;
        public String value;
        public List<String> childs;
    }
}
