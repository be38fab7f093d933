public class S {
	
	public static int parseInt(String s) throws Exception {
		return Integer.parseInt(s);
	}
}
