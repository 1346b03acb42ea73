/*
 * Declares an entry point whose body is empty, so running it does nothing.
 */
package com.landania.edw.codestring;

public class Tester {
    public static void main(String[] args) throws Exception{
        
    }



}
