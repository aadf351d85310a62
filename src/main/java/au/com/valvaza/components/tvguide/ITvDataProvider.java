package au.com.valvaza.components.tvguide;

import au.com.valvaza.components.http.json.ITvProgramProducer;
import au.com.valvaza.model.Channel;

import java.util.Date;

public interface ITvDataProvider
{
    /**
     *
     * One-stop source to acquire TV program data.
     *
     * @param startDate Start date/time window.
     * @param endDate End/date/time window.
     * @param requestor The producer/requestor will be notified of the TV program data.
     */
    void requestTvPrograms( Date startDate, Date endDate, ITvProgramProducer requestor );

    /**
     * One-stop source to acquire TV program data.
     *
     * @param startDate Start date/time window.
     * @param endDate End/date/time window.
     * @param requestor The requestor/producer will be notified of the TV program data.
     */
    void requestTvPrograms( Date startDate, Date endDate, Channel channel, ITvProgramProducer requestor );

    /**
     * One-stop source to acquire TV program data.
     *
     * @param startDate Start date/time window.
     * @param endDate End/date/time window.
     * @param channels List of channels to request programs for.
     * @param requestor The requestor/producer will be notified of the TV program data.
     */
    void requestTvPrograms( Date startDate, Date endDate, Channel[] channels, ITvProgramProducer requestor );
}
