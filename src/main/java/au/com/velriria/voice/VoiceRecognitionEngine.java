/*
 * Runs recognised speech through tokenising, lexing and execution: each query string becomes a
 * VoiceCommand, and the whole batch goes to one shared executer. The executer is built once in the
 * constructor, so its cached content lists persist across calls.
 */
package au.com.velriria.voice;

import au.com.valvaza.Logger;
import au.com.valvaza.components.managers.recordings.IRecordingsManager;
import au.com.valvaza.components.managers.tvPrograms.IChannelManager;
import au.com.valvaza.components.managers.tvPrograms.ITvProgramManager;
import au.com.valvaza.components.managers.vod.IVideoOnDemandManager;

import java.util.Arrays;

public class VoiceRecognitionEngine {

	private Logger log = Logger.VoiceEngine;

	CommandTokeniser tokeniser = null;
	CommandLexer lexer = null;
	VoiceCommandExecuter executer = null;

	public VoiceRecognitionEngine(IVideoOnDemandManager vodManager,
			IRecordingsManager recordingsManager,
			ITvProgramManager tvProgramManager, IChannelManager channelManager) {
		this.tokeniser = new CommandTokeniser();
		this.lexer = new CommandLexer();
		this.executer = new VoiceCommandExecuter(vodManager, recordingsManager,
				tvProgramManager, channelManager);
	}

	/**
	 * Every query is tokenised and lexed, but the executer acts on only one command; the listener
	 * replaces the previous one on each call, and the queries must not be empty.
	 */
	public void processQueries(String[] queries, IVoiceExecuterListener listener) {
		this.log.verbose("Processing: '" + Arrays.toString(queries) + "'");

		VoiceCommand[] commands = new VoiceCommand[queries.length];
		for (int i = 0; i < queries.length; i++) {
			CommandToken[] tokens = this.tokeniser.tokenize(queries[i]);
			commands[i] = this.lexer.lexTokens(tokens);
		}

		this.executer.setListener(listener);
		this.executer.executeCommands(commands);
	}
}
