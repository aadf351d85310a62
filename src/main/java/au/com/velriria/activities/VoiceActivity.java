/*
 * Lets the user speak a request, passes the recognizer's candidate transcriptions to a
 * VoiceRecognitionEngine, and acts on what the engine reports back through the
 * IVoiceExecuterListener callbacks. onCreate wires the speak button only when some activity can
 * handle ACTION_RECOGNIZE_SPEECH. A click then launches recognition, and onActivityResult shows
 * the returned strings in one list and hands them to the engine. The engine's partial-match
 * callbacks fill the second list through MatchedResultsAdapter, which stores each MatchedResult as
 * its row's tag. Tapping a row reads that tag back and routes it to the same vodRequested,
 * channelRequested or recordingRequested methods the engine can call directly, while playback
 * commands become key presses sent through the shared IDPadManager.
 */
package au.com.velriria.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.movies.MovieDetailsActivity;
import au.com.velriria.voice.IVoiceExecuterListener;
import au.com.velriria.voice.MatchedChannel;
import au.com.velriria.voice.MatchedRecording;
import au.com.velriria.voice.MatchedResult;
import au.com.velriria.voice.MatchedVod;
import au.com.velriria.voice.PlaybackCommand;
import au.com.velriria.voice.VoiceRecognitionEngine;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.components.managers.communication.IDPadManager;
import au.com.valvaza.model.Channel;
import au.com.valvaza.model.Recording;
import au.com.valvaza.model.VideoOnDemand;

import java.util.ArrayList;
import java.util.List;

public class VoiceActivity extends FetchTvActivity implements View.OnClickListener, IVoiceExecuterListener {
    /**
     * Compared in onActivityResult so that only the reply to this recognition request is
     * processed.
     */
    private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
    private TextView txtStatus;
    private Button btnSpeak;
    /**
     * Created in onCreate; this activity is passed as the listener in processQueries, so the
     * engine's results come back to the callback methods below.
     */
    private VoiceRecognitionEngine recognitionEngine = null;
    /**
     * Taken from the app singleton in onCreate; playbackCommandRequested depends on it having been
     * set there.
     */
    private IDPadManager dpadManager;
    /**
     * listViewResults shows the engine's matches, and listViewQueries shows the raw recognizer
     * strings.
     */
    private ListView listViewResults, listViewQueries;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.voice);

        this.txtStatus = (TextView) findViewById(R.id.txtStatus);
        this.btnSpeak = (Button) findViewById(R.id.btnSpeak);

        this.listViewResults = (ListView) findViewById(R.id.listViewResults);
        this.listViewQueries = (ListView) findViewById(R.id.listViewQueries);

        // Check to see if a recognition activity is present
        PackageManager pm = getPackageManager();
        // An empty list means no installed app handles the speech intent, so the button is
        // disabled and relabelled instead of getting a click listener.
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() != 0) {
            this.btnSpeak.setOnClickListener(this);
        } else {
            this.btnSpeak.setEnabled(false);
            this.btnSpeak.setText("Recognizer not present");
        }

        dpadManager = FetchTvAppBase.getInstance().getDPadManager();

        // The engine receives the VOD, recordings, TV programs and channel managers from the app
        // singleton, giving it every catalogue it matches spoken queries against.
        this.recognitionEngine = new VoiceRecognitionEngine(FetchTvAppBase.getInstance().getVideoOnDemandManager(),
                FetchTvAppBase.getInstance().getRecordingsManager(), FetchTvAppBase.getInstance().getTvProgramsManager(),
                FetchTvAppBase.getInstance().getChannelManager());

        this.listViewResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is the MatchedResult that MatchedResultsAdapter.getView attached, so a
                // tapped row reaches the same handler the engine would call for a direct match.
                MatchedResult result = (MatchedResult)view.getTag();

                if (result instanceof MatchedVod) {
                    vodRequested(((MatchedVod)result).VOD);
                }else if (result instanceof  MatchedChannel) {
                    channelRequested(((MatchedChannel)result).channel);
                }else if (result instanceof MatchedRecording) {
                    recordingRequested(((MatchedRecording)result).recording);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The status text is set before the id check; in onCreate only btnSpeak registers this
        // listener.
        this.txtStatus.setText("Speak now");

        if (v.getId() == R.id.btnSpeak) {
            startVoiceRecognitionActivity();
        }
    }

    private void startVoiceRecognitionActivity() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // The free-form model asks for open-ended speech rather than search-style phrases.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition demo");

        startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
    }

    /**
     * Handle the results from the recognition activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled recognition or a different request code skips processing but still reaches
        // the superclass call below.
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            this.displayAllMatches(matches);

            // All candidates go to the engine, but the status shows only the first; for ["channel
            // nine", "channel line"] it reads "Processing: 'channel nine'".
            String[] queries = matches.toArray(new String[matches.size()]);

            this.txtStatus.setText("Processing: '" + queries[0] + "'");

            this.recognitionEngine.processQueries(queries, this);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void playbackCommandRequested(PlaybackCommand cmd) {
        // Each PlaybackCommand maps to one IDPadManager key press; a value not listed here sends
        // nothing.
        if (cmd == PlaybackCommand.Play) {
            this.dpadManager.sendPlayCommand();
        }else if (cmd == PlaybackCommand.Blue) {
            this.dpadManager.sendBlueCommand();
        }else if (cmd == PlaybackCommand.Down) {
            this.dpadManager.sendDPadDownCommand();
        }else if (cmd == PlaybackCommand.FastForward) {
            this.dpadManager.sendForwardCommand();
        }else if (cmd == PlaybackCommand.Green) {
            this.dpadManager.sendGreenCommand();
        }else if (cmd == PlaybackCommand.Left) {
            this.dpadManager.sendDPadLeftCommand();
        }else if (cmd == PlaybackCommand.Pause) {
            this.dpadManager.sendPauseCommand();
        }else if (cmd == PlaybackCommand.Play) {
            this.dpadManager.sendPlayCommand();
        }else if (cmd == PlaybackCommand.Red) {
            this.dpadManager.sendRedCommand();
        }else if (cmd == PlaybackCommand.Rewind) {
            this.dpadManager.sendRewindCommand();
        }else if (cmd == PlaybackCommand.Right) {
            this.dpadManager.sendDPadRightCommand();
        }else if (cmd == PlaybackCommand.Up) {
            this.dpadManager.sendDPadUpCommand();
        }else if (cmd == PlaybackCommand.Yellow) {
            this.dpadManager.sendYellowCommand();
        }
    }

    @Override
    public void partialVodMatchesGenerated(MatchedVod[] vods) {
        // Each partial-match callback replaces the whole adapter, so the list shows only the
        // latest batch. R.id.resultText is passed as the text view id, but getView inflates and
        // fills its own layout.
        this.listViewResults.setAdapter(new MatchedResultsAdapter(this,
                R.id.resultText, vods));
    }

    @Override
    public void vodRequested(VideoOnDemand vod) {
        // check if you need to purchase the movie or not

        if (FetchTvAppBase.getInstance().getEntitlementsManager().hasEntitlementFor(vod)) {
            FetchTvAppBase.getInstance().getVideoOnDemandManager().startPlayback(vod.id, null);
        }else {
            Intent i = new Intent(this, MovieDetailsActivity.class);
            i.putExtra("MOVIE_ID", vod.id);
            startActivity(i);
        }
    }

    @Override
    public void recordingRequested(Recording recording) {
        // Recordings play by id straight away; unlike vodRequested, no entitlement check is made.
        FetchTvAppBase.getInstance().getRecordingsManager().startPlayback(recording.id);
    }

    @Override
    public void partialRecordingMatchesGenerated(MatchedRecording[] recordings) {
        this.listViewResults.setAdapter(new MatchedResultsAdapter(this, R.id.resultText, recordings));
    }

    @Override
    public void channelRequested(Channel channel) {
        // Tunes by channel id through the TV programs manager rather than the channel manager.
        FetchTvAppBase.getInstance().getTvProgramsManager().changeChannel(channel.id);
    }

    @Override
    public void partialChannelMatchesGenerated(MatchedChannel[] channels) {
        this.listViewResults.setAdapter(new MatchedResultsAdapter(this, R.id.resultText, channels));
    }

    @Override
    public void partialMixedMatchesGenerated(MatchedResult[] results) {
        this.listViewResults.setAdapter(new MatchedResultsAdapter(this, R.id.resultText, results));
    }

    private void displayAllMatches(ArrayList<String> matches) {
        // Lists every raw candidate string, whether or not the engine finds a match for it.
        this.listViewQueries.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, matches));
    }

    /**
     * Keeps its own reference to the result array so getView can read the entry at each position
     * and show its type icon and label.
     */
    protected final class MatchedResultsAdapter extends ArrayAdapter<MatchedResult> {
        private MatchedResult[] matchedResults = null;

        public MatchedResultsAdapter(Context context, int textViewResourceId, MatchedResult[] matchedResults) {
            super(context, textViewResourceId, matchedResults);
            this.matchedResults = matchedResults;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not used, so the tag set
            // below always belongs to this position.
            View view = LayoutInflater.from(this.getContext()).inflate(R.layout.matchedresultlistitem, null);
            MatchedResult matchedResult = matchedResults[position];

            int imgResourceId = 0;
            String resultText  = null;

            if (matchedResult instanceof MatchedChannel) {
                imgResourceId = R.drawable.ic_menu_tv;
                MatchedChannel channel = (MatchedChannel)matchedResult;
                // The label is the name followed by the distance in parentheses; a channel named
                // "News" with distance 3 reads "News (3)".
                resultText = channel.channel.name + " (" + channel.distance + ")";
            }else if (matchedResult instanceof MatchedVod) {
                imgResourceId = R.drawable.ic_menu_movies;
                MatchedVod vod = (MatchedVod)matchedResult;
                resultText = vod.VOD.title  + " ("  + vod.distance + ")";
            }else if (matchedResult instanceof MatchedRecording) {
                imgResourceId = R.drawable.ic_menu_mystuff;
                MatchedRecording recording = (MatchedRecording)matchedResult;
                resultText = recording.recording.title + " (" + recording.distance + ")";
            }

            ImageView imgResultType = (ImageView)view.findViewById(R.id.imgResultType);
            imgResultType.setImageDrawable(getResources().getDrawable(imgResourceId));
            TextView txtResultText = (TextView)view.findViewById(R.id.resultText);
            txtResultText.setText(resultText);

            // Read back by the item click listener set in onCreate to decide which request method
            // to call.
            view.setTag(matchedResult);

            return view;
        }
    }
}
