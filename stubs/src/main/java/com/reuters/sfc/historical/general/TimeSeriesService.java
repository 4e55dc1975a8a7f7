package com.reuters.sfc.historical.general;

import feedserver.UpdateFeed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for a Reuters SFC time series service. A series request is answered from the samples
 * given to the "reuters.history" UpdateFeed for the RIC, one line a sample: "IBM.N
 * date=20070105 12=101.5 13=99.8 ..." (values by FID); samples outside a requested date range are
 * left out. The client hears the series complete.
 */
public class TimeSeriesService {
    private final String name;
    private final List<Object> clients = new ArrayList<>();

    public TimeSeriesService(String name) {
        this.name = name;
    }

    public boolean active() {
        return true;
    }

    public String text() {
        return name + " active";
    }

    public void addClient(TimeSeriesServiceClient client) {
        clients.add(client);
    }

    public void dropClient(TimeSeriesServiceClient client) {
        clients.remove(client);
    }

    public void series(TimeSeriesClient client, String ric, int periodicity, Date start, Date end, TimeSeriesFidDef[] fields) {
        answer(client, ric, start, end, fields);
    }

    public void series(TimeSeriesClient client, String ric, int periodicity, Date start, int count, TimeSeriesFidDef[] fields) {
        answer(client, ric, start, null, fields);
    }

    public void series(TimeSeriesClient client, String ric, int periodicity, int count, TimeSeriesFidDef[] fields) {
        answer(client, ric, null, null, fields);
    }

    private void answer(final TimeSeriesClient client, final String ric, final Date start, final Date end, final TimeSeriesFidDef[] fields) {
        final List<TimeSeriesSample> samples = new ArrayList<>();
        UpdateFeed feed = UpdateFeed.get("reuters.history");
        feed.subscribe(ric, new UpdateFeed.Subscriber() {
            public void update(String[] u) {
                Date d;
                try {
                    d = new SimpleDateFormat("yyyyMMdd").parse(UpdateFeed.value(u, "date"));
                } catch (ParseException | NullPointerException e) {
                    return;
                }
                if ((start != null && d.before(start)) || (end != null && d.after(end)))
                    return;
                TimeSeriesFieldValue[] values = new TimeSeriesFieldValue[fields.length];
                for (int i = 0; i < fields.length; i++)
                    values[i] = new TimeSeriesFieldValue(fields[i].fid(), fields[i].name(), UpdateFeed.value(u, Integer.toString(fields[i].fid())));
                samples.add(new TimeSeriesSample(d, values));
            }
        });
        // the feed's thread hands over the samples given so far; the reply follows them
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
            client.processTimeSeriesComplete(new TimeSeries(ric, samples, fields));
        }, "reuters-timeseries");
        t.setDaemon(true);
        t.start();
    }
}
