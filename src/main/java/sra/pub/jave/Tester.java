/*
 * Holds only an empty main method, so running it does nothing.
 */
package sra.pub.jave;

public class Tester {
	
	public static void main(String[] args) {
	}

}
