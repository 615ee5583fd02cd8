// Stand-in for the game's online score server (Hall of Fame, score submission), on loopback: java stubs/ScoreServer.java PORT
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer
{
	// one entry a submitted score: game, series, name, score
	private static final List<String[]> entries = new ArrayList<String[]>();

	public static void main(String[] args) throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/wapsite/SubmitScore.asp", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws java.io.IOException
			{
				Map<String, String> q = query(exchange);
				synchronized(entries)
				{
					entries.add(new String[] {q.get("game"), q.get("series"), q.get("name"), q.get("score")});
				}
				answer(exchange, "OK");
			}
		});
		server.createContext("/wapsite/ShowScore.asp", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws java.io.IOException
			{
				Map<String, String> q = query(exchange);
				List<String[]> best = new ArrayList<String[]>();
				synchronized(entries)
				{
					for(String[] e : entries)
						if(e[0].equals(q.get("game")) && e[1].equals(q.get("series")))
							best.add(e);
				}
				best.sort((a, b) -> Integer.parseInt(b[3]) - Integer.parseInt(a[3]));
				StringBuilder sb = new StringBuilder();
				for(int i = 0; i < best.size() && i < Integer.parseInt(q.get("top")); i++)
					sb.append(i > 0 ? "~~" : "").append(best.get(i)[2]).append("~~").append(best.get(i)[3]);
				answer(exchange, sb.toString());
			}
		});
		server.start();
		System.out.println("score server on http://127.0.0.1:" + server.getAddress().getPort());
	}

	static Map<String, String> query(HttpExchange exchange) throws java.io.IOException
	{
		Map<String, String> q = new HashMap<String, String>();
		for(String pair : exchange.getRequestURI().getRawQuery().split("&"))
		{
			int eq = pair.indexOf('=');
			q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return q;
	}

	static void answer(HttpExchange exchange, String text) throws java.io.IOException
	{
		byte[] body = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
