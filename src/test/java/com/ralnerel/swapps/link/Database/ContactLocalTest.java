package com.ralnerel.swapps.link.Database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactLocalTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private ContactLocal contact() {
		ContactLocal c = new ContactLocal();
		c.setname("Ann Lee");
		c.setstreet("1 Main St");
		c.setcity("Lyon");
		c.setstate("Rhone");
		c.setpostcode("69001");
		c.setcountry("France");
		c.setstarredlocal("1");
		c.setph(new String[] { "+33600000001", "0478000000" });
		c.setphType(new String[] { "2", "1" });
		c.setem(new String[] { "ann@mail.example" });
		c.setemType(new String[] { "1" });
		c.setSource("local");
		c.setphotosize("0,0");
		return c;
	}

	@Test
	public void codedContactDecodesBack() {
		ContactLocal decoded = new ContactLocal(contact().getCodedLocalContact(context));
		assertEquals("", decoded.getid());
		assertEquals("Ann Lee", decoded.getname());
		assertEquals("1 Main St", decoded.getstreet());
		assertEquals("Lyon", decoded.getcity());
		assertEquals("Rhone", decoded.getstate());
		assertEquals("69001", decoded.getpostcode());
		assertEquals("France", decoded.getcountry());
		assertEquals("1", decoded.getstarredlocal());
		assertArrayEquals(new String[] { "+33600000001", "0478000000" }, decoded.getph());
		assertArrayEquals(new String[] { "2", "1" }, decoded.getphType());
		assertArrayEquals(new String[] { "ann@mail.example" }, decoded.getem());
		assertArrayEquals(new String[] { "1" }, decoded.getemType());
		assertEquals("local", decoded.getSource());
	}

	@Test
	public void decodedContactIsStoredAndReadBack() {
		ContactLocalDatabaseHelper helper = new ContactLocalDatabaseHelper(context);
		RuntimeExceptionDao<ContactLocal, Integer> dao = helper.getContactLocalDao();
		dao.create(new ContactLocal(contact().getCodedLocalContact(context)));
		List<ContactLocal> rows = dao.queryForEq("name", "Ann Lee");
		assertEquals(1, rows.size());
		assertArrayEquals(new String[] { "+33600000001", "0478000000" }, rows.get(0).getph());
		assertEquals("0", rows.get(0).getremote());
		helper.close();
	}
}
