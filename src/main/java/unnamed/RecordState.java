package unnamed;

/** Where the recorder window is: ready, recording, paused, writing the recording out, or starting over. */
enum RecordState {
	READY,
	REINITIALIZING,
	RECORDING,
	FINALIZING,
	PAUSED
}
