/*
 * Prints the fixed version string 0.9.13 to standard output when run.
 */
package air.com.welovegame.sg.uc;

public class GetVersionCode {
	
	public static void main(String[] args) {
		System.out.println("0.9.13");
	}
}
