/*
 * Holds one high-score entry's name, phone, score and time as strings.
 */
package com.mivavik.supercars_puzzle;

public class THighscoreItem {

	String Name;
	String PhoneNumber;
	String Score;
	String GameTime;

}
