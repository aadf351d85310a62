/*
 * Incoming parameters carrying two credit counts, one for movies and one for episodes, each read
 * and written through its own getter and setter pair.
 */
package au.com.velriria.library.communication.commands.parameters.incoming;

import au.com.velriria.library.utility.type.IncomingCommandParameters;

/**
 * Holds the number of credits remaining in a users usage quota.
 */

public class CreditUsedResponse extends IncomingCommandParameters {

    /**
     * Both counts start at -1 until a setter runs, so an unset count stays distinct from a real
     * count of zero.
     */
    int availableMovieCredits = -1;

    int availableEpisodeCredits = -1;

    public int getAvailableMovieCredits() {
        return availableMovieCredits;
    }

    public void setAvailableMovieCredits(int availableMovieCredits) {
        this.availableMovieCredits = availableMovieCredits;
    }

    public int getAvailableEpisodeCredits() {
        return availableEpisodeCredits;
    }

    public void setAvailableEpisodeCredits(int availableEpisodeCredits) {
        this.availableEpisodeCredits = availableEpisodeCredits;
    }
}
