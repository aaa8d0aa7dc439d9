/*
 * Checks shared helpers directly, without any screen: the string settings and object cache in
 * CacheUtils, the IP and mobile checks in Utils, pinyin spelling and the match kinds of
 * ContactSearch, and tag-based delivery on RxEventBus. Every test uses keys or tags of its own,
 * prefixed "test", on the shared singletons.
 */
package com.renriria.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quamenix.info.libraryapi.net.bean.LoginBaen;
import com.renriria.link.common.view.zimu.CharacterParser;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.RxEventBus;
import com.renriria.link.utils.Utils;
import com.zznetandroid.libraryutils.pingyin.ContactSearch;
import com.zznetandroid.libraryutils.pingyin.MatchType;
import com.zznetandroid.libraryutils.pingyin.Wordmatching;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * The rules of the shared helpers that the screens' jobs rest on: the settings and object cache, the input checks,
 * pinyin search, and the event bus.
 */
public class SharedRulesTest extends AppTestBase {

    @Test
    public void cacheReadsBackEncryptedSettingsAndCachedObjects() {
        CacheUtils cache = CacheUtils.getInstance();
        cache.putEncrypt("test_schoolCode", "qhsy");
        assertEquals("qhsy", cache.getStringNOEncrypt("test_schoolCode"));
        // Storing null reads back as an empty string, not null, so callers can compare the result
        // without a null check.
        cache.putEncrypt("test_schoolCode", null);
        assertEquals("", cache.getStringNOEncrypt("test_schoolCode"));

        LoginBaen user = new LoginBaen();
        user.userId = "u1001";
        // The object cache round-trips a whole LoginBaen, not just a string.
        cache.getACache().put("test_user", user);
        assertEquals("u1001", ((LoginBaen) cache.getACache().getAsObject("test_user")).getUserId());
        cache.getACache().put("test_text", "网络");
        assertEquals("网络", cache.getACache().getAsString("test_text"));
    }

    @Test
    public void ipAndMobileChecks() {
        assertTrue(Utils.MatcherIP("192.168.1.10"));
        // 256 is past the 0–255 range of an octet; the next case fails because it has only three
        // parts.
        assertFalse(Utils.MatcherIP("256.1.1.1"));
        assertFalse(Utils.MatcherIP("192.168.1"));
        assertTrue(Utils.isMobileNO("13800000001"));
        // A mobile number needs 11 digits and a valid second digit: "128…" is rejected for its
        // second digit, and the ten-digit "1380000000" for its length.
        assertFalse(Utils.isMobileNO("12800000001"));
        assertFalse(Utils.isMobileNO("1380000000"));
    }

    @Test
    public void pinyinSpellingAndContactSearch() {
        assertEquals("zhangsan", CharacterParser.getInstance().getSelling("张三"));
        // Non-Chinese text and the space pass through unchanged, and only the Chinese character is
        // spelled out.
        assertEquals("Tom wang", CharacterParser.getInstance().getSelling("Tom 王"));

        Wordmatching name = new Wordmatching();
        name.setName("张三");
        assertEquals(MatchType.TYPE_NAME_MATCH, ContactSearch.match("三", name));
        assertEquals(MatchType.TYPE_PINYIN_MATCH, ContactSearch.match("ZhangS", name));
        // A different character with the same sound counts as a pinyin match, not a name match.
        assertEquals(MatchType.TYPE_PINYIN_MATCH, ContactSearch.match("章", name));
        assertEquals(MatchType.TYPE_INITIALS_MATCH, ContactSearch.match("zs", name));
        assertEquals(MatchType.TYPE_NO_MATCH, ContactSearch.match("li", name));
    }

    @Test
    public void eventBusDeliversByTagAndEventClass() {
        RxEventBus bus = RxEventBus.getDefault();
        final List<String> a = new ArrayList<>();
        final List<String> b = new ArrayList<>();
        Observable<String> onA = bus.register("testA", String.class);
        Observable<String> onB = bus.register("testB", String.class);
        onA.subscribe(a::add);
        onB.subscribe(b::add);

        bus.post("testA", "刷新");
        // An Integer posted to a tag registered for String is not delivered, which is why a ends
        // with one entry.
        bus.post("testA", 205);
        bus.unregister("testA", onA);
        // After unregister, a post on the tag no longer reaches the old observable.
        bus.post("testA", "晚了");

        assertEquals(1, a.size());
        assertEquals("刷新", a.get(0));
        assertTrue(b.isEmpty());
        // The default bus is shared by every test, so the remaining registration is removed as
        // well.
        bus.unregister("testB", onB);
    }
}
