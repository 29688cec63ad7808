// Stand-in for a contestant's traffic-light jar, which can't be had here: built into
// stubs/contestant.jar by the README's build command. For each record "a,b,flow;..." on stdin it
// writes one reply "a,b,left,straight,right;...": at each light a the road with the most waiting
// cars (the first on a tie) gets 1,1,1 and the light's other roads 0,0,0. It ends at "end".
// An argument makes it pause that many milliseconds after the first field of its first reply.
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class Contestant {

	public static void main(String[] args) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		int pause = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		while ((line = in.readLine()) != null && !line.trim().equals("end")) {
			String[] roads = line.trim().split(";");
			Map<String, String[]> busiest = new HashMap<String, String[]>();
			for (String road : roads) {
				String[] fields = road.split(",");
				String[] best = busiest.get(fields[0]);
				if (best == null || Integer.parseInt(fields[2]) > Integer.parseInt(best[2])) {
					busiest.put(fields[0], fields);
				}
			}
			StringBuilder reply = new StringBuilder();
			for (String road : roads) {
				String[] fields = road.split(",");
				String green = busiest.get(fields[0])[1].equals(fields[1]) ? "1" : "0";
				reply.append(reply.length() == 0 ? "" : ";").append(fields[0]).append(',').append(fields[1])
						.append(',').append(green).append(',').append(green).append(',').append(green);
			}
			String text = reply.toString();
			if (pause > 0) {
				System.out.print(text.substring(0, text.indexOf(',')));
				System.out.flush();
				Thread.sleep(pause);
				text = text.substring(text.indexOf(','));
				pause = 0;
			}
			System.out.println(text);
		}
	}
}
