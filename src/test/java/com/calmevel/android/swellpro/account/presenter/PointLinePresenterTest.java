/*
 * Exercises PointLinePresenter on two stores: routes saved in the local database and field blocks
 * sent to a local HTTP server. Each test adds items at known positions, asks for them to be listed
 * for one location, and expects the nearest first. The block test then renames one block, deletes
 * the other and lists again. Results reach the view on the main looper, so awaitResult idles it
 * while polling.
 */
package com.calmevel.android.swellpro.account.presenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import com.calmevel.android.swellpro.account.view.ExtendedAccountView;
import com.calmevel.android.swellpro.bean.PointLine;
import com.calmevel.android.swellpro.http.modle.entity.BlcokInfo;
import com.calmevel.android.swellpro.http.modle.entity.FieldBlocks;
import com.calmevel.android.swellpro.http.util.ApiClient;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ApiStandInServer;

/** Saved routes (local database) and field blocks (server), each listed nearest first. */
@RunWith(RobolectricTestRunner.class)
public class PointLinePresenterTest {

    private final ApiStandInServer server = new ApiStandInServer();
    private final List<Object> results = new ArrayList<>();
    /**
     * Only showResult is recorded and its code is ignored; messages are dropped, so a failure that
     * only produces a message ends in "no reply".
     */
    private final ExtendedAccountView view = new ExtendedAccountView() {
        @Override
        public void showMessage(String msg) {
        }

        @Override
        public void showResult(Object t, int code) {
            results.add(t);
        }

        @Override
        public void bindDisposable(Disposable d) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start(0);
        System.setProperty(ApiClient.BASE_URL_SETTING, server.getBaseUrl());
        ApiClient.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiClient.BASE_URL_SETTING);
        server.stop();
    }

    private Object awaitResult() throws InterruptedException {
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("no reply", results.isEmpty());
        return results.remove(0);
    }

    /**
     * A Location with only a latitude and longitude set, used as the point that distances are
     * measured from.
     */
    private static Location at(double lat, double lng) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    /**
     * Builds a two-point route whose second point lies 0.001 degrees further north. The name goes
     * into the field that getTime returns, and the test uses it to tell the routes apart.
     */
    private static PointLine route(String name, double lat, double lng) {
        String lines = "[{\"latitude\":" + lat + ",\"longitude\":" + lng + "},{\"latitude\":" + (lat + 0.001)
                + ",\"longitude\":" + lng + "}]";
        return new PointLine(null, name, lines, "[]", 2L, "5", "0", "2", "3", "0", null, "0");
    }

    @Test
    public void savedRoutesAreListedNearestFirst() throws Exception {
        PointLinePresenter presenter = new PointLinePresenter(view, RuntimeEnvironment.getApplication());
        // The routes are inserted out of order (far, near, middle), so only the sort can produce
        // the expected order.
        presenter.insertPointLine(route("far", 23.20, 113.30));
        presenter.insertPointLine(route("near", 23.101, 113.30));
        presenter.insertPointLine(route("middle", 23.15, 113.30));
        assertTrue(presenter.hasPointLine("middle"));

        // From 23.10, 113.30 the routes start 0.001, 0.05 and 0.10 degrees of latitude away, which
        // gives the order near, middle, far.
        presenter.sortPointLinesByDistance(at(23.10, 113.30));
        List<PointLine> lines = (List<PointLine>) awaitResult();
        assertEquals("near", lines.get(0).getTime());
        assertEquals("middle", lines.get(1).getTime());
        assertEquals("far", lines.get(2).getTime());
        // 0.001 degrees of latitude is about 111 m, so the nearest route's distance text must read
        // 111 within 5.
        assertEquals(111, Double.parseDouble(lines.get(0).getDistance()), 5);
    }

    @Test
    public void uploadedBlocksAreListedNearestFirstEditedAndDeleted() throws Exception {
        PointLinePresenter presenter = new PointLinePresenter(view, RuntimeEnvironment.getApplication());
        // Boundary points are written as [longitude, latitude], so this block lies at longitude
        // 113.20, west of the query point, and the next block lies at 113.31.
        presenter.fetchBlockInfo("west", "2.5", "5", "0", "1", "2", "[113.20,23.10],[113.21,23.10]", "[]", "0",
                "CN", "GD", "GZ", "TH", "Road 1", "Li", "13800000003", "pilot", "0");
        // The id the server assigns is kept so that this block can be edited later.
        long west = ((BlcokInfo) awaitResult()).getBlock_id();
        presenter.fetchBlockInfo("east", "1.5", "5", "0", "1", "2", "[113.31,23.10],[113.32,23.10]", "[]", "0",
                "CN", "GD", "GZ", "TH", "Road 2", "Li", "13800000003", "pilot", "0");
        awaitResult();

        // From longitude 113.30, east (113.31) is 0.01 degrees away and west (113.20) is 0.10, so
        // east must come first.
        presenter.loadFieldBlocks(at(23.10, 113.30), "pilot");
        List<FieldBlocks> near = (List<FieldBlocks>) awaitResult();
        assertEquals("east", near.get(0).getName());
        assertEquals("west", near.get(1).getName());

        // Renames the west block and changes its spacing from 5 to 6; the last listing checks both
        // changes.
        presenter.uploadFieldBlock(west + "", "west renamed", "2.5", "6", "0", "1", "2", "[113.20,23.10],[113.21,23.10]",
                "[]", "0", "CN", "GD", "GZ", "TH", "Road 1", "13800000003", "0");
        // Deletes the block that was listed first, which is east.
        presenter.removeFieldBlock(near.get(0).getBlockid());
        // The test awaits no result from the edit and the delete, so it gives them a fixed 300 ms
        // and drains the main looper before listing again.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        presenter.loadFieldBlocks(at(23.10, 113.20), "pilot");
        List<FieldBlocks> left = (List<FieldBlocks>) awaitResult();
        // Only the west block should remain, with its new name and spacing.
        assertEquals(1, left.size());
        assertEquals("west renamed", left.get(0).getName());
        assertEquals("6", left.get(0).getSpacing());
    }
}
