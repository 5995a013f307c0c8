/*
 * Exercises notes and the cache page through console posts. topics posts ShowAllNotes.do with a
 * period condition and collects the topics from the Note array left in "notelist". idOf searches
 * that same array, so it only sees notes from the last topics call. Notes are published, read,
 * deleted and cleared by send time. The cache page is checked for its groups and servers, and
 * CacheSubmit.do for its text answers.
 */
package com.galvovex.e5.web.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvovex.e5.config.InfoServer;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.sys.note.Note;
import com.galvovex.e5.sys.note.NoteManager;
import com.galvovex.e5.web.ConsoleTestBase;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * Notes and the cache page.
 */
public class NoteCacheTest extends ConsoleTestBase {

	private List<String> topics(String condition) throws Exception {
		post("/e5sys/ShowAllNotes.do", "condtion", condition);
		List<String> topics = new ArrayList<String>();
		for (Note note : (Note[]) request.getAttribute("notelist")) {
			topics.add(note.getTopic());
		}
		return topics;
	}

	/**
	 * Returns -1 when the topic is not in the last listing.
	 */
	private int idOf(String topic) throws Exception {
		for (Note note : (Note[]) request.getAttribute("notelist")) {
			if (note.getTopic().equals(topic)) {
				return note.getnoteID();
			}
		}
		return -1;
	}

	@Test
	public void publishListReadAndDeleteNotes() throws Exception {
		loginAdmin();
		post("/e5sys/NotePub.do", "topic", "first note", "content", "hello", "noteType", "1");
		post("/e5sys/NotePub.do", "topic", "second note", "content", "again", "noteType", "1", "receivers", "u1");
		// Condition "0" lists both new notes.
		assertTrue(topics("0").containsAll(java.util.Arrays.asList("first note", "second note")));
		int first = idOf("first note");
		int second = idOf("second note");

		assertEquals("/e5sys/NoteRead.jsp", post("/e5sys/NoteRead.do", "noteID", String.valueOf(first))
				.getForwardedUrl());
		Note note = (Note) request.getAttribute("note");
		assertEquals("hello", note.getContent());
		// The sender is stored as the logged-in administrator's name.
		assertEquals("Administrator", note.getSender());

		// DeIDstr takes comma-separated ids, so both notes are deleted in one post.
		post("/e5sys/NoteDe.do", "DeIDstr", first + "," + second);
		assertFalse(topics("0").contains("first note"));
		assertFalse(topics("0").contains("second note"));
	}

	@Test
	public void periodsAndClearingGoBySendTime() throws Exception {
		loginAdmin();
		// The old note is created directly through NoteManager so that its send time can be fixed
		// at 2003-05-06 07:08:09.
		Note old = new Note();
		old.setTopic("old note");
		old.setSendTime(Timestamp.valueOf("2003-05-06 07:08:09"));
		Context.getBean(NoteManager.class).createNote(old);
		post("/e5sys/NotePub.do", "topic", "new note", "content", "c", "noteType", "0");

		// Condition "1" includes a note sent now, "3" leaves out the 2003 note, and "0" still
		// includes it.
		assertTrue(topics("1").contains("new note"));
		assertFalse(topics("3").contains("old note"));
		assertTrue(topics("0").contains("old note"));

		// Now plus 86,400,000 ms is the same time tomorrow, formatted as a date, so clearing up to
		// it reaches notes sent today.
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		// 2003-05-07 falls after the old note's send time but before the new note's, so only the
		// old note is cleared.
		post("/e5sys/NoteClear.do", "EndTime", "2003-05-07");
		assertFalse(topics("0").contains("old note"));
		assertTrue(topics("0").contains("new note"));
		post("/e5sys/NoteClear.do", "EndTime", tomorrow);
		assertFalse(topics("0").contains("new note"));
	}

	@Test
	public void cachePageShowsGroupsAndServersAndRefreshAnswersTheIndex() throws Exception {
		loginAdmin();
		assertEquals("/e5sys/Cache.jsp", post("/e5sys/Cache.do").getForwardedUrl());
		assertEquals(1, request.getAttribute("groupCount"));
		InfoServer server = (InfoServer) ((List) request.getAttribute("servers")).get(0);
		assertTrue(server.getUrl(), server.getUrl().matches("http://[^$]+:\\d+/"));

		// CacheSubmit.do echoes Index for Checks "All" and "0", and for Checks "7" answers the
		// index followed by ", ERROR!".
		assertEquals("3", postText("/e5sys/CacheSubmit.do", "Checks", "All", "Index", "3"));
		assertEquals("0", postText("/e5sys/CacheSubmit.do", "Checks", "0", "Index", "0"));
		assertEquals("1, ERROR!", postText("/e5sys/CacheSubmit.do", "Checks", "7", "Index", "1"));
	}
}
