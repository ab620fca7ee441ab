package com.torvenia.mydevtool.model;

import java.io.Serializable;

/**
 * 此类是Bean的基类
 */
public class BaseBean implements Serializable {

}
