/*
 * Builds a RottenTomatoMovieReview from a response whose first "content" item holds a nested
 * review object, taking its page link, a capped list of critic reviews, the consensus summary and
 * the ratings. doParse fills the result field by field, with small helpers for each review's date,
 * quote and link. parse in BaseParser supplies an empty result when a required key is missing.
 */
package au.com.valvaza.components.http.jsonAdapters;

import au.com.valvaza.Constants;
import au.com.valvaza.model.MovieReview;
import au.com.valvaza.model.RottenTomatoIcon;
import au.com.valvaza.model.RottenTomatoMovieReview;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RottenTomatoMovieReviewAdapter extends BaseParser<RottenTomatoMovieReview> {

    public RottenTomatoMovieReviewAdapter() {
        super(RottenTomatoMovieReview.class);
    }

    @Override
    public RottenTomatoMovieReview doParse(JSONObject responseJson) throws JSONException {

        RottenTomatoMovieReview result = new RottenTomatoMovieReview();

        // A null input, no content array, an empty array or a plain-string inner content each
        // return the still-empty result early rather than throwing.
        if (responseJson == null || !responseJson.has("content")) return result;

        JSONArray contentArrayJson = responseJson.getJSONArray("content");

        if (contentArrayJson.length() < 1) return result;

        JSONObject firstContentJsonItem = contentArrayJson.getJSONObject(0);

        if (!firstContentJsonItem.has("content") || firstContentJsonItem.get("content").getClass() == String.class) return result;

        JSONObject rottenTomatoMovieReviewJson = firstContentJsonItem.getJSONObject("content");
        // Unlike the optional keys below, links and ratings are read without a has check, so their
        // absence throws and parse falls back to an empty review.
        JSONObject links = rottenTomatoMovieReviewJson.getJSONObject("links");
        JSONObject ratings = rottenTomatoMovieReviewJson.getJSONObject("ratings");

        if (links.has("alternate")) result.reviewLink = links.getString("alternate");

        if (links.has("reviews")){
            JSONArray reviewsArray = links.getJSONArray("reviews");

            // Reviews are kept in order up to the configured limit, e.g. 10 reviews with a limit
            // of 5 give a 5-entry array.
            int count = Math.min(Constants.MAX_NUMBER_OF_RT_REVIEW_TO_PROCESS_PER_TITLE, reviewsArray.length());
            result.reviews = new MovieReview[count];

            for (int i = 0; i < count; i++) {
                MovieReview movieReview = new MovieReview();

                JSONObject rev = reviewsArray.getJSONObject(i);
                if (rev.has("critic")) movieReview.reviewer = rev.getString("critic");

                parseDate(movieReview, rev);

                parseQuote(movieReview, rev);

                parseLinks(movieReview, rev);

                result.reviews[i] = movieReview;
            }
        }

        // The summary is "" rather than null when no consensus is given.
        result.summary = "";
        if (rottenTomatoMovieReviewJson.has("critics_consensus")) result.summary = rottenTomatoMovieReviewJson.getString("critics_consensus");

        if (ratings != null) {
            if (ratings.has("audience_rating")) result.audienceIcon = RottenTomatoIcon.fromString(ratings.getString("audience_rating"));
            if (ratings.has("critics_rating")) result.criticsIcon = RottenTomatoIcon.fromString(ratings.getString("critics_rating"));
            if (ratings.has("audience_score")) result.audienceScore = ratings.getInt("audience_score");
            if (ratings.has("critics_score")) result.criticsScore = ratings.getInt("critics_score");
        }

        return result;
    }

    private void parseDate(MovieReview movieReview, JSONObject rev) throws JSONException {
        if (rev.has("date")) {
            // Expects "year-month-day", e.g. "2012-03-15" sets year 112, month 2 and day 15. The
            // time of day stays that of the moment of parsing.
            String[] sDateComponents = rev.getString("date").split("-");
            movieReview.reviewDate = new Date();
            movieReview.reviewDate.setDate(1); // avoids rolling into the next month when setting year and month
            movieReview.reviewDate.setYear(Integer.parseInt(sDateComponents[0]) - 1900); // Date takes years since 1900 :S
            movieReview.reviewDate.setMonth(Integer.parseInt(sDateComponents[1])-1); // -1 because january is month 0 in silly java date
            movieReview.reviewDate.setDate(Integer.parseInt(sDateComponents[2]));
        }
    }

    private void parseQuote(MovieReview movieReview, JSONObject rev) throws JSONException {
        if (rev.has("quote")) movieReview.quote = rev.getString("quote");
    }

    private void parseLinks(MovieReview movieReview, JSONObject rev) throws JSONException {
        if (rev.has("links")){
            JSONObject linksJson = rev.getJSONObject("links");

            // A review with links but no "review" key gets an empty link, while one with no links
            // leaves link untouched.
            if (linksJson.has("review")) {
                movieReview.link = linksJson.getString("review");
            } else {
                movieReview.link = "";
            }
        }
    }
}
