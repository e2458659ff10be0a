/*
 * Display and tts settings of one task, nested as AudioProp in RemoteTaskInfoBean; extending
 * BaseBean makes it Serializable, so it is written along with a serialized task.
 */
package com.branevia.ipbroadcast.bean;

/**
 * description：音频任务需要发送屏幕信息传递
 */
public class AudioPropBean extends BaseBean {
	/**
	 * Snake_case names match keys such as display_prop and stay_time in the task list sample; ints
	 * left unset stay 0 and strings stay null.
	 */
	private int display_prop;
	private int stay_time;
	private int enable_led;
	/**
	 * An int here, while the task itself has a separate boolean enablePlay.
	 */
	private int enable_play;
	private String play_model;
	private String tts_context;
	private int tts_speed;
	private int tts_times;
	private int tts_voice;

	public int getTts_voice() {
		return tts_voice;
	}

	public void setTts_voice(int tts_voice) {
		this.tts_voice = tts_voice;
	}

	public int getTts_times() {
		return tts_times;
	}

	public void setTts_times(int tts_times) {
		this.tts_times = tts_times;
	}

	public int getTts_speed() {
		return tts_speed;
	}

	public void setTts_speed(int tts_speed) {
		this.tts_speed = tts_speed;
	}

	public String getTts_context() {
		return tts_context;
	}

	public void setTts_context(String tts_context) {
		this.tts_context = tts_context;
	}

	public String getPlay_model() {
		return play_model;
	}

	public void setPlay_model(String play_model) {
		this.play_model = play_model;
	}

	public int getDisplay_prop() {
		return display_prop;
	}

	public void setDisplay_prop(int display_prop) {
		this.display_prop = display_prop;
	}

	public int getStay_time() {
		return stay_time;
	}

	public void setStay_time(int stay_time) {
		this.stay_time = stay_time;
	}

	public int getEnable_led() {
		return enable_led;
	}

	public void setEnable_led(int enable_led) {
		this.enable_led = enable_led;
	}

	public int getEnable_play() {
		return enable_play;
	}

	public void setEnable_play(int enable_play) {
		this.enable_play = enable_play;
	}
}
