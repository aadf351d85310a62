/*
 * Turns a tokenised phrase into one VoiceCommand. lexTokens repeatedly asks getContiguousTokens
 * for the next run of same-typed tokens, starting where the last run ended. It hands each run to
 * processContiguousTokens, which picks a handler from the run's first token type and writes into
 * the shared VoiceCommand. Runs are applied in order, so a later run of the same kind overwrites
 * the field an earlier run set: two separate Unknown runs leave only the second in content.
 */
package au.com.velriria.voice;

import android.util.Log;

import java.util.ArrayList;

public class CommandLexer
{
    /**
     * An empty array skips the loop and returns a command holding only its defaults.
     */
    public VoiceCommand lexTokens( CommandToken[] tokens )
    {
        VoiceCommand vc = new VoiceCommand();

        int currentPosition = 0;

        while ( currentPosition < tokens.length )
        {
            ArrayList<CommandToken> result = getContiguousTokens( tokens, currentPosition );

            // Advancing by the run length, bridged token included, keeps runs from overlapping.
            // Each run has at least one token because the start token always matches its own type,
            // so the loop always ends.
            currentPosition = currentPosition + result.size();

            processContiguousTokens( result, vc );
        }

        return vc;
    }

    /**
     * Collects the run at startPosition: tokens of the first token's type, plus a single token of
     * another type when the token after it matches again. Example: eight (DateTime), thirty
     * (Unknown), pm (DateTime), play (Play) gives a run of the first three, which the lexer stores
     * as the date text 'eight thirty pm'. An out-of-range position gives an empty list.
     */
    public ArrayList<CommandToken> getContiguousTokens( CommandToken[] tokens, int startPosition )
    {
        ArrayList<CommandToken> result = new ArrayList<CommandToken>();

        if ( (startPosition < 0) || (startPosition >= tokens.length) )
        {
            return result;
        }

        CommandTokenType seekingType = tokens[startPosition].tokenType;
        int currentPosition          = startPosition;
        boolean continueLooping      = true;

        do
        {
            if ( tokens[currentPosition].tokenType == seekingType )
            {
                result.add( tokens[currentPosition] );
            }
            else if ( ( currentPosition < tokens.length - 1 ) && ( tokens[currentPosition + 1].tokenType == seekingType ) )
            {
                // This branch is reached only when the next token resumes the sought type, so the
                // one foreign token is absorbed together with it. The bounds check stops the
                // lookahead from running past the end.
                result.add( tokens[currentPosition] );
                result.add( tokens[currentPosition + 1] );

                // Steps past the token just added so that it is not examined again.
                currentPosition++;
            }
            else
            {
                // Two mismatched tokens in a row, or a mismatch at the last position, end the run.
                continueLooping = false;
            }

            currentPosition++;

            // Stops once the index passes the last token, including when a bridge has consumed the
            // final two.
            if ( currentPosition > tokens.length - 1 )
            {
                continueLooping = false;
            }
        }
        while ( continueLooping == true );

        return result;
    }

    /**
     * Dispatches on the run's first token type only, so a bridged token of another type is handled
     * as part of that run.
     */
    private void processContiguousTokens( ArrayList<CommandToken> tokens, VoiceCommand vc )
    {
        // bailout if nothing to process
        if ( tokens == null || tokens.size() == 0 )
        {
            return;
        }

        CommandTokenType tokenType = tokens.get( 0 ).tokenType;

        if ( tokenType == CommandTokenType.DateTime )
        {
            processDateTimeTokens( tokens, vc );
        }
        else if ( tokenType == CommandTokenType.Unknown )
        {
            processUnknownTokens( tokens, vc );
        }
        else if ( tokenType == CommandTokenType.SeriesLink )
        {
            // SeriesLink is also in the action set; this branch is checked first, but both paths
            // set the same action.
            processSeriesLinkTokens( tokens, vc );
        }
        else if ( isActionTokenType( tokenType ) == true )
        {
            // Only the first token's type matters, so the run 'fast forward' yields FastForward
            // once.
            vc.action = getAction( tokenType );
        }
        else if ( isContentTypeToken( tokenType ) == true )
        {
            processContentTypeTokens( tokens, vc );
        }
        else
        {
            // Types in neither set, such as Up and Content, reach this branch and leave vc
            // unchanged apart from the log line.
            Log.w( "process contiguous: ", "Unkonwn token type: " + tokenType.toString() );
        }
    }

    private boolean isActionTokenType( CommandTokenType token )
    {
        return (
                (token == CommandTokenType.Down) ||
                        (token == CommandTokenType.FastForward) ||
                        (token == CommandTokenType.Pause) ||
                        (token == CommandTokenType.Play) ||
                        (token == CommandTokenType.Record) ||
                        (token == CommandTokenType.Rewind) ||
                        (token == CommandTokenType.SeriesLink)
        );
    }

    private boolean isContentTypeToken( CommandTokenType token )
    {
        return (
                (token == CommandTokenType.Channel) ||
                        (token == CommandTokenType.Movie) ||
                        (token == CommandTokenType.TV) ||
                        (token == CommandTokenType.Recording)
        );
    }

    /**
     * Maps each action token type to the Action of the same name; any other type gives
     * Action.Unknown.
     */
    private Action getAction( CommandTokenType tokenType )
    {
        return (
                ( tokenType == CommandTokenType.Down ) ? Action.Down :
                        ( tokenType == CommandTokenType.FastForward ) ? Action.FastForward :
                                ( tokenType == CommandTokenType.Pause ) ? Action.Pause :
                                        ( tokenType == CommandTokenType.Play ) ? Action.Play :
                                                ( tokenType == CommandTokenType.Record ) ? Action.Record :
                                                        ( tokenType == CommandTokenType.Rewind ) ? Action.Rewind :
                                                                ( tokenType == CommandTokenType.SeriesLink ) ? Action.SeriesLink :
                                                                        Action.Unknown
        );

    }

    private void processSeriesLinkTokens( ArrayList<CommandToken> tokens, VoiceCommand vc )
    {
        vc.action = Action.SeriesLink;
    }

    private void processDateTimeTokens( ArrayList<CommandToken> tokens, VoiceCommand vc )
    {
        vc.dateAsString = compressTokens( tokens );
    }

    private void processUnknownTokens( ArrayList<CommandToken> tokens, VoiceCommand vc )
    {
        vc.content = compressTokens( tokens );
    }

    private void processContentTypeTokens( ArrayList<CommandToken> tokens, VoiceCommand vc )
    {
        // take just the first token
        vc.contentType = getContentType( tokens.get( 0 ) );
    }

    /**
     * TV and Recording both map to RecordedContent, Channel gives TvChannel, and anything else
     * gives Unknown.
     */
    private ContentType getContentType( CommandToken token )
    {
        return (
                ( token.tokenType == CommandTokenType.Channel ) ? ContentType.TvChannel :
                        ( token.tokenType == CommandTokenType.Movie ) ? ContentType.Movie :
                                ( token.tokenType == CommandTokenType.TV ) ? ContentType.RecordedContent :
                                        ( token.tokenType == CommandTokenType.Recording ) ? ContentType.RecordedContent :
                                                ContentType.Unknown
        );
    }

    /**
     * Joins the run's word texts with single spaces, e.g. 'next', 'friday' gives 'next friday'. An
     * empty or null list gives null, and a single token returns its text unchanged.
     */
    private String compressTokens( ArrayList<CommandToken> tokens )
    {
        String result = null;

        if ( tokens == null || tokens.size() == 0 )
        {
            result = null;
        }
        else if ( tokens.size() == 1 )
        {
            result = tokens.get( 0 ).text;
        }
        else
        {
            StringBuilder sb = new StringBuilder();

            for ( CommandToken token: tokens )
            {
                if ( sb.length() > 0 )
                {
                    sb.append( " " );
                }

                sb.append( token.text );
            }

            result = sb.toString();
        }

        return result;
    }
}
