/*
 * Part of the stand-in for the bookshop server (see BookshopServer): the shop. It answers the
 * catalogue requests from data/catalogue.json (classes, books, comments, hosts, version) and
 * builds the book files it serves: the novels' text from data/books, a zip of page images for
 * each comic and a small PDF for each magazine.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@SuppressWarnings("unchecked")
class Shop {

	/** 小说: the first-level class whose books have chapters to preview */
	static final String FICTION = "11001";

	private final BookshopServer server;
	private final Map<String, Object> data;
	private final List<Map<String, Object>> books;
	private final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();

	Shop(BookshopServer server, Map<String, Object> data, File dir) throws IOException {
		this.server = server;
		this.data = data;
		this.books = (List<Map<String, Object>>) data.get("books");
		comments.addAll((List<Map<String, Object>>) data.get("comments"));
		for (File f : new File(dir, "images").listFiles()) {
			server.files.put("/images/" + f.getName(), Files.readAllBytes(f.toPath()));
		}
		for (Map<String, Object> b : books) {
			String file = (String) b.get("file");
			byte[] bytes;
			if (file.endsWith(".zip")) {
				Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
				int n = 1;
				for (Object page : (List<Object>) b.get("pages")) {
					entries.put(String.format("%03d.png", n++), server.files.get("/images/" + page));
				}
				bytes = zip(entries);
			} else if (file.endsWith(".pdf")) {
				bytes = pdf((List<Object>) b.get("pages"));
			} else {
				bytes = Files.readAllBytes(new File(dir, "books/" + file).toPath());
			}
			server.files.put("/files/" + file, bytes);
		}
		Map<String, Object> version = (Map<String, Object>) data.get("version");
		Map<String, byte[]> apk = new LinkedHashMap<String, byte[]>();
		apk.put("assets/notes.txt", ((String) version.get("notes")).getBytes(StandardCharsets.UTF_8));
		server.files.put("/files/" + version.get("file"), zip(apk));
	}

	/** the class of a cid, or (firstLevel) the first-level class that holds it */
	private Map<String, Object> findClass(String cid, boolean firstLevel) {
		for (Map<String, Object> c : (List<Map<String, Object>>) data.get("classes")) {
			if (c.get("cid").equals(cid)) {
				return c;
			}
			for (Map<String, Object> child : (List<Map<String, Object>>) c.get("children")) {
				if (child.get("cid").equals(cid)) {
					return firstLevel ? c : child;
				}
			}
		}
		return null;
	}

	Map<String, Object> book(String bid) {
		for (Map<String, Object> b : books) {
			if (b.get("bid").equals(bid)) {
				return b;
			}
		}
		throw new BookshopServer.Refused("书籍不存在");
	}

	String iconUrl(Map<String, Object> book) {
		return server.baseUrl() + "/images/" + book.get("icon");
	}

	/** Catalog: the class tree, names in Base64 */
	void catalog(Map<String, Object> req, Map<String, Object> reply) {
		List<Object> catalog = new ArrayList<Object>();
		for (Map<String, Object> c : (List<Map<String, Object>>) data.get("classes")) {
			List<Object> children = new ArrayList<Object>();
			for (Map<String, Object> child : (List<Map<String, Object>>) c.get("children")) {
				children.add(cls(child));
			}
			Map<String, Object> m = cls(c);
			m.put("children", children);
			catalog.add(m);
		}
		reply.put("catalog", catalog);
	}

	private static Map<String, Object> cls(Map<String, Object> c) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("cid", c.get("cid"));
		m.put("cname", BookshopServer.b64((String) c.get("cname")));
		return m;
	}

	/** List: the books of a class (a first-level class takes its children's), by type new/hot/free, one page */
	void list(Map<String, Object> req, Map<String, Object> reply) {
		String classId = BookshopServer.str(req, "class_id");
		final String type = BookshopServer.str(req, "type");
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : books) {
			boolean inClass = classId.isEmpty() || b.get("cid").equals(classId)
					|| findClass((String) b.get("cid"), true).get("cid").equals(classId);
			if (inClass && (!"free".equals(type) || Float.parseFloat((String) b.get("price")) == 0)) {
				found.add(b);
			}
		}
		Collections.sort(found, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				if ("hot".equals(type)) {
					return Long.compare((Long) b.get("downloads"), (Long) a.get("downloads"));
				}
				return ((String) b.get("create_time")).compareTo((String) a.get("create_time"));
			}
		});
		page(req, reply, found, "bname");
	}

	/** Search: the books whose name holds the key */
	void search(Map<String, Object> req, Map<String, Object> reply) {
		String key = BookshopServer.str(req, "key").trim().toLowerCase();
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : books) {
			if (!key.isEmpty() && ((String) b.get("bname")).toLowerCase().contains(key)) {
				found.add(b);
			}
		}
		page(req, reply, found, "name");
	}

	private void page(Map<String, Object> req, Map<String, Object> reply, List<Map<String, Object>> found, String nameKey) {
		int page = Math.max(1, BookshopServer.num(req, "page", 1));
		int perPage = Math.max(1, BookshopServer.num(req, "per_page", 10));
		List<Object> list = new ArrayList<Object>();
		for (int k = (page - 1) * perPage; k < found.size() && k < page * perPage; k++) {
			list.add(item(found.get(k), nameKey));
		}
		reply.put("total_count", found.size());
		reply.put("page", page);
		reply.put("list", list);
	}

	private Map<String, Object> item(Map<String, Object> b, String nameKey) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("bid", b.get("bid"));
		m.put(nameKey, BookshopServer.b64((String) b.get("bname")));
		info(b, m);
		m.put("icon_url", iconUrl(b));
		m.put("pic_url", server.baseUrl() + "/images/" + b.get("pic"));
		m.put("price", b.get("price"));
		m.put("url", server.baseUrl() + "/down/" + b.get("bid"));
		// in KB, as the detail screen shows it (size / 1024 + "M")
		m.put("file_size", String.valueOf((server.files.get("/files/" + b.get("file")).length + 1023) / 1024));
		return m;
	}

	private void info(Map<String, Object> b, Map<String, Object> m) {
		m.put("author", BookshopServer.b64((String) b.get("author")));
		m.put("cid", b.get("cid"));
		m.put("cname", BookshopServer.b64((String) findClass((String) b.get("cid"), false).get("cname")));
		m.put("create_time", b.get("create_time"));
		m.put("state", b.get("state"));
		m.put("info", BookshopServer.b64((String) b.get("info")));
	}

	/** BookInfo: one book's details */
	void bookInfo(Map<String, Object> req, Map<String, Object> reply) {
		info(book(BookshopServer.str(req, "bid")), reply);
	}

	/** the book file that /down/{bid} redirects to */
	String fileUrl(String bid) {
		return server.baseUrl() + "/files/" + book(bid).get("file");
	}

	/** Preview: the first three chapters of a novel's text */
	void preview(Map<String, Object> req, Map<String, Object> reply) {
		Map<String, Object> b = book(BookshopServer.str(req, "bid"));
		if (!findClass((String) b.get("cid"), true).get("cid").equals(FICTION)) {
			throw new BookshopServer.Refused("该书没有试读章节");
		}
		String text = new String(server.files.get("/files/" + b.get("file")), StandardCharsets.UTF_8);
		List<Object> chapters = new ArrayList<Object>();
		Map<String, Object> chapter = null;
		StringBuilder content = new StringBuilder();
		for (String line : text.split("\r?\n")) {
			if (line.matches("第[0-9一二三四五六七八九十百千零]+章.*")) {
				if (chapters.size() == 3) {
					break;
				}
				if (chapter != null) {
					chapter.put("content", BookshopServer.b64(content.toString().trim()));
				}
				chapter = new LinkedHashMap<String, Object>();
				chapter.put("chapter", BookshopServer.b64(line.trim()));
				chapters.add(chapter);
				content.setLength(0);
			} else if (chapter != null) {
				content.append(line).append('\n');
			}
		}
		if (chapter != null) {
			chapter.put("content", BookshopServer.b64(content.toString().trim()));
		}
		reply.put("chapter123", chapters);
	}

	/** comments: a book's comments, newest first, one page */
	void comments(Map<String, Object> req, Map<String, Object> reply) {
		String bid = (String) book(BookshopServer.str(req, "bid")).get("bid");
		int page = Math.max(1, BookshopServer.num(req, "page", 1));
		int perPage = Math.max(1, BookshopServer.num(req, "per_page", 10));
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : comments) {
			if (c.get("bid").equals(bid)) {
				found.add(0, c);
			}
		}
		List<Object> list = new ArrayList<Object>();
		for (int k = (page - 1) * perPage; k < found.size() && k < page * perPage; k++) {
			Map<String, Object> c = found.get(k);
			Accounts.Account a = server.accounts.find((String) c.get("uname"));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("uid", a.uid);
			m.put("uname", BookshopServer.b64(a.uname));
			m.put("icon_url", server.accounts.iconUrl(a));
			// the app reads a comment as Base64 of HTML-escaped text (StringUtil.decoding)
			String text = ((String) c.get("content")).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
					.replace("\"", "&quot;").replace("'", "&#39;");
			m.put("content", BookshopServer.b64(text));
			m.put("create_time", c.get("create_time"));
			list.add(m);
		}
		reply.put("bid", Integer.parseInt(bid));
		reply.put("comments", list);
	}

	/** comment: a signed-in user's comment on a book */
	void comment(Map<String, Object> req, Map<String, Object> reply) {
		Accounts.Account a = server.accounts.current(req);
		String bid = (String) book(BookshopServer.str(req, "bid")).get("bid");
		String content = BookshopServer.str(req, "content").trim();
		if (content.isEmpty()) {
			throw new BookshopServer.Refused("请输入评论内容！");
		}
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("bid", bid);
		c.put("uname", a.uname);
		c.put("content", content);
		c.put("create_time", now());
		comments.add(c);
	}

	/** Interface: the hosts this server answers on */
	void hosts(Map<String, Object> req, Map<String, Object> reply) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> h : (List<Map<String, Object>>) data.get("hosts")) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("host", server.baseUrl());
			m.put("uri", h.get("uri"));
			m.put("isActive", h.get("isActive"));
			m.put("isPrimary", h.get("isPrimary"));
			list.add(m);
		}
		reply.put("list", list);
	}

	/** CheckUpdate: the version in the data against the app's; url "null" when the app is current */
	void checkUpdate(Map<String, Object> req, Map<String, Object> reply) {
		Map<String, Object> version = (Map<String, Object>) data.get("version");
		String newver = (String) version.get("newver");
		reply.put("newver", newver);
		reply.put("content", BookshopServer.b64((String) version.get("notes")));
		boolean older = compareVersions(BookshopServer.str(req, "appver"), newver) < 0;
		reply.put("url", older ? server.baseUrl() + "/files/" + version.get("file") : "null");
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int k = 0; k < Math.max(x.length, y.length); k++) {
			int d = Integer.compare(part(x, k), part(y, k));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] p, int k) {
		try {
			return k < p.length ? Integer.parseInt(p[k].trim()) : 0;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static byte[] zip(Map<String, byte[]> entries) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		for (Map.Entry<String, byte[]> e : entries.entrySet()) {
			zip.putNextEntry(new ZipEntry(e.getKey()));
			zip.write(e.getValue());
			zip.closeEntry();
		}
		zip.close();
		return out.toByteArray();
	}

	/** a PDF with one line of text on each page */
	static byte[] pdf(List<Object> pages) {
		List<String> objects = new ArrayList<String>();
		StringBuilder kids = new StringBuilder();
		objects.add("<< /Type /Catalog /Pages 2 0 R >>");
		objects.add(null);
		objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
		for (Object page : pages) {
			String text = "BT /F1 18 Tf 40 740 Td (" + page.toString().replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj ET";
			kids.append(objects.size() + 1).append(" 0 R ");
			objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
					+ (objects.size() + 2) + " 0 R >>");
			objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
		}
		objects.set(1, "<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages.size() + " >>");
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
		for (int k = 0; k < objects.size(); k++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(k + 1).append(" 0 obj\n").append(objects.get(k)).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
				.append(start).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.US_ASCII);
	}
}
