/*
 * Drives WorkReportPresenter through a stub WorkReportView whose page and search callbacks both
 * store the delivered list in page, so each assert reads whatever the last call produced. The test
 * saves fourteen reports, then checks paging, the place and period filters, the free-text search
 * and deletion against counts worked out from those fourteen. Each assert follows its presenter
 * call directly, so the test relies on results being delivered before that call returns.
 */
package com.calmevel.android.swellpro.presenter.workreport;

import static org.junit.Assert.*;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.bean.WorkReport;
import com.calmevel.android.swellpro.http.util.ApiClient;
import com.calmevel.android.swellpro.util.DateUtil;
import com.calmevel.android.swellpro.view.workreport.WorkReportView;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Work reports saved in the database, searched, filtered by place and period, ten a page. */
@RunWith(RobolectricTestRunner.class)
public class WorkReportPresenterTest {

    private List<WorkReport> page;
    private final WorkReportView view = new WorkReportView() {
        @Override
        public void addDisposable(Disposable disposable) {
        }

        @Override
        public void showPageResults(Object data) {
            page = (List<WorkReport>) data;
        }

        @Override
        public void showSearchResults(Object data) {
            page = (List<WorkReport>) data;
        }

        @Override
        public void showError(String errorMsg) {
        }
    };

    @Before
    public void setUp() {
        ApiClient.init(RuntimeEnvironment.getApplication());
    }

    private static WorkReport report(String place, String day, String drone) {
        // Each report ends at 10:00 on the given day and starts 600000 ms, ten minutes, earlier.
        // The id is null and every field but place, day and drone is fixed, so only those three
        // tell reports apart.
        Long end = DateUtil.toMillis(day + " 10:00:00");
        return new WorkReport(null, place, "AB", end - 600000, end, "3.2", "1.0", "3.2", "[]", "[]", drone, "pilot", false);
    }

    @Test
    public void filtersByPlaceAndPeriodTenAPage() {
        WorkReportPresenter presenter = new WorkReportPresenter(view, RuntimeEnvironment.getApplication());
        // This string is passed for place or period to mean no filter on that field.
        String any = RuntimeEnvironment.getApplication().getString(R.string.any);
        // Twelve reports dated 2024-05-10 to 2024-05-21 with drones SP-0 to SP-11; with the two
        // Hunan reports below there are fourteen in all.
        for (int i = 0; i < 12; i++) {
            presenter.saveReport(report("Guangdong Tianhe", "2024-05-" + (10 + i), "SP-" + i));
        }
        presenter.saveReport(report("Hunan Yuelu", "2024-05-11", "SP-X"));
        presenter.saveReport(report("Hunan Yuelu", "2024-06-02", "SP-Y"));

        // Page 0 of all fourteen holds ten, and page 1 holds the remaining four.
        presenter.filterReports("", any, any, 0);
        assertEquals(10, page.size());
        presenter.refilterReports("", any, any, 1);
        assertEquals(4, page.size());

        presenter.filterReports("", "Hunan", any, 0);
        assertEquals(2, page.size());
        // Both bounds are taken as whole days: May 11 and 12 give the two Guangdong reports on
        // those days plus Hunan on May 11, three in all.
        presenter.filterReports("", any, "2024-05-11,2024-05-12", 0);
        assertEquals(3, page.size());
        presenter.filterReports("", "Hunan", "2024-05-01,2024-05-31", 0);
        assertEquals(1, page.size());
        assertEquals("SP-X", page.get(0).getDroneId());

        presenter.searchReports("SP-Y", 0);
        assertEquals(1, page.size());
        // Deletes by the id read back from the search, so the report saved with a null id has been
        // given one.
        presenter.deleteReport(page.get(0).getId());
        presenter.searchReports("SP-Y", 0);
        assertEquals(0, page.size());
    }
}
