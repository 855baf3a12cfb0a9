package com.melrovo.kgamebox.model;

/**
 * A microphone (seat voice) item of a room.
 */
public class MicrophoneRes extends BaseModel {
}
