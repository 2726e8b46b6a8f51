/*
 * Builds and reverses a text-scrambling scheme. randomCipher makes a random uppercase string.
 * mixedSend puts a shifted four-letter check before the text, applies two random permutations from
 * fetchSequence and locationSequence, and writes both permutations into the output as letters.
 * deciperMixedSend reads those letters back, undoes the permutations in reverse order and unshifts
 * the check. The output is laid out as fetch codes, scrambled text, shift letter, then location
 * codes, so its length is 3(n+4)+1.
 */
package com.dravitia.game.util;

import java.security.SecureRandom;
import java.util.Random;

public class CipherFactory {
	
	/**
	 * The length is 6 to 9; the letters come from SecureRandom, the length from a plain Random.
	 */
	public static String randomCipher(){
		Random r = new SecureRandom();
		int length = new Random().nextInt(4)+6;
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<length;i++){
			sb.append((char)(r.nextInt(26)+(int)'A'));
		}
		return sb.toString();
	}
    /**
     * Returns a random permutation of 0..n+3: each step picks one unused seed value and moves the
     * last unused one into its slot, so no value repeats.
     */
    private static  int[] fetchSequence(int CIPHERLENGTH) {  
        int[] seed = new int[CIPHERLENGTH + 4];  
        for (int i = 0; i < seed.length; i++) {  
            seed[i] = i;  
        }  
        int[] result = new int[CIPHERLENGTH + 4];  
        Random r = new Random();  
        int random;  
        for (int i = 0; i < CIPHERLENGTH + 4; i++) {  
            random = r.nextInt(CIPHERLENGTH + 4 - i);  
            result[i] = seed[random];  
            seed[random] = seed[CIPHERLENGTH + 4 - 1 - i];  
        }  
        return result;  
    }  
	
	/**
	 * The same shuffle as fetchSequence; its separate result is the second, independent
	 * permutation.
	 */
	private static  int[] locationSequence(int CIPHERLENGTH) {  
        int[] seed = new int[CIPHERLENGTH + 4];  
        for (int i = 0; i < seed.length; i++) {  
            seed[i] = i;  
        }  
        int[] result = new int[CIPHERLENGTH + 4];  
        Random r = new Random();  
        int random;  
        for (int i = 0; i < CIPHERLENGTH + 4; i++) {  
            random = r.nextInt(CIPHERLENGTH + 4 - i);  
            result[i] = seed[random];  
            seed[random] = seed[CIPHERLENGTH + 4 - 1 - i];  
        }  
        return result;  
    }  
	
	public static String mixedSend(String cipher){
		StringBuffer sb = new StringBuffer();
		Random r = new Random();
		// checkr in 0..7 shifts each letter of PASS, e.g. checkr 2 gives RCUU; checkrc records the
		// shift as 'A'+checkr.
		int checkr = r.nextInt(8);
		char checkrc = (char)(checkr+(int)'A');
		sb.append((char)(checkr+'P')).append((char)(checkr+'A')).append((char)(checkr+'S'))
		.append((char)(checkr+'S')).append(cipher);
		String s = sb.toString();
		
		int CIPHERLENGTH = cipher.length();
		char[] array_c = new char[CIPHERLENGTH + 4];
		char[] array_tc = new char[CIPHERLENGTH + 4];
		int[] locations = locationSequence(CIPHERLENGTH);
		int[] fetchs = fetchSequence(CIPHERLENGTH);
		// Scatter: character i of s goes to position fetchs[i]; the second loop then scatters that
		// result again by locations.
		for(int i=0;i<fetchs.length;i++){
			array_tc[fetchs[i]] = s.charAt(i);
		}
		String ls = String.valueOf(array_tc);
		for(int i=0;i<locations.length;i++){
			array_c[locations[i]] = ls.charAt(i);
		}
		String ls2 = String.valueOf(array_c);
		StringBuffer result = new StringBuffer();
		StringBuffer sb1 = new StringBuffer();
		for(int i=0;i<locations.length;i++){
			// Index k becomes 'A'+2k or 'A'+2k+1 at random; with n at most 9, k is at most 12 and
			// stays within A..Z.
			char c = (char) ((locations[i])*2+'A'+r.nextInt(2));
			sb1.append(c);
		}
		StringBuffer sb2 = new StringBuffer();
		for(int i=0;i<fetchs.length;i++){
			char c = (char) ((fetchs[i])*2+'A'+r.nextInt(2));
			sb2.append(c);
		}
		result.append(sb2.toString()).append(ls2).append(checkrc).append(sb1.toString());
		// Lowercasing also drops case from the cipher text, so decoding returns it in uppercase.
		return result.toString().toLowerCase();
	}
	
	public static String deciperMixedSend(String arg_mixedcipher){
		String mixcipher = arg_mixedcipher.toUpperCase();
		int length = mixcipher.length()-1;
		// Only lengths of 3L+1 are accepted, where L is n+4 and each section is L chars long; any
		// other length returns null.
		if(length%3 == 0){
			length = length/3;
			String location = mixcipher.substring(length*2+1);
			String fetch = mixcipher.substring(0, length);
			String cipher1 = mixcipher.substring(length, length*2);
			int checkr = mixcipher.charAt(length*2)-'A';
			StringBuffer sb1 = new StringBuffer();
			for(int i=0;i<location.length();i++){
				int charint = (int)location.charAt(i);
				// 'A' is odd, so an even code is the 'A'+2k+1 variant; stepping down one and
				// halving recovers k.
				if(charint%2 == 0){
					charint = charint - 1;
				}
				int loca = (charint-(int)'A')/2;
				// Reading position locations[i] of the scrambled text undoes the location scatter;
				// the fetch loop below then undoes the first scatter.
				sb1.append(cipher1.charAt(loca));
			}
			String cipher2 = sb1.toString();
			StringBuffer sb2 = new StringBuffer();
			for(int i=0;i<fetch.length();i++){
				int charint = (int)fetch.charAt(i);
				if(charint%2 == 0){
					charint = charint - 1;
				}
				int fetc = (charint-(int)'A')/2;
				sb2.append(cipher2.charAt(fetc));
			}
			String cipher3 = sb2.toString();
			String cipher = cipher3.substring(4);
			String check1 = cipher3.substring(0, 4);
			StringBuffer sb3 = new StringBuffer();
			for(int i=0;i<check1.length();i++){
				// Unshifting gives back PASS before the || when the input is intact.
				sb3.append((char)(check1.charAt(i)-checkr));
			}
			String check = sb3.toString();
			return check+"||"+cipher;
		}else{
			return null;
		}
	}
	
	public static void main(String[] args) {
	}

}
