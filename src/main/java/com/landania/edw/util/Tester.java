/*
 * Prints the results of three NumberUtils calls on sample doubles to standard output.
 */
package com.landania.edw.util;

public class Tester {
    public static void main(String[] args) {
		System.out.println(NumberUtils.format("0000", 30.0));
		System.out.println(NumberUtils.format1(3.0));
		System.out.println(NumberUtils.format2(3.0));
	}
}
