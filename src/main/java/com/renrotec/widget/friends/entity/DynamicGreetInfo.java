/*
 * Serializable holder for a list of greeting strings, which starts empty.
 */
package com.renrotec.widget.friends.entity;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class DynamicGreetInfo implements Serializable {

	public  ArrayList<String> greetList=new ArrayList<String>();
}
