package galnovex.ai.xiaoyoulibrary.speech.callback;

/**
 * Callback an embedding app may hand to SpeechService.init; SpeechService keeps it and returns it
 * from getCallback().
 */
public interface SpeechCallback {
}
