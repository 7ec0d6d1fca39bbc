/*
 * Plays short UI sound effects through one shared SoundPool. init loads every Effect once and
 * records its sound ID, and play looks that ID up and plays it with the effect's own volume and
 * priority unless muted. init must run before play, since the pool and the map are created there.
 * The mute flag starts from the user's sound setting and then follows mute and unmute.
 */
package se.zenleren.promillekoll.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.manager.UserManager;

public enum EffectsPlayer {
	INSTANCE;
	
	private boolean mMute = false;
	private SoundPool mSoundPool;
	private Map<Effect, Integer> mLoadedEffects;
	
	public void init(Context context) {
		// At most 10 effects sound at once; the final 0 is the sample-rate quality argument.
		mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		mLoadedEffects = new HashMap<EffectsPlayer.Effect, Integer>();
		
		for (Effect e : Effect.values()) {
			mLoadedEffects.put(e, mSoundPool
				.load(context.getApplicationContext(), e.getResId(), 1));
		}
		
		mMute = !UserManager.INSTANCE.isSoundEnabled();
	}
	
	public void mute() {
		this.mMute = true;
	}
	
	public void unmute() {
		this.mMute = false;
	}
	
	public void play(Effect e) {
		if (!mMute)
			mSoundPool.play(mLoadedEffects.get(e),
				e.getVolume(), e.getVolume(), e.getPriority(), 0, 1.0F);
	}
	
	public enum Effect {
		CANCEL(R.raw.avbryt, 1.0F, 1),
		BACK(R.raw.back, 1.0F, 1),
		DRYCKVYN_INTRO(R.raw.dryckvyn_intro, 1.0F, 2),
		GLAS_ANIMERAS_NER(R.raw.ev_glas_animeras_ner, 1.0F, 2),
		SWITCH_DRINK(R.raw.glas, 0.5F, 0),
		DONE(R.raw.klar_ok, 1.0F, 1),
		SPINNER_CHANGE(R.raw.klick, 0.3F, 0),
		DEFAULT_CLICK(R.raw.menyval, 0.5F, 1),
		ADD_DRINK(R.raw.plus, 1.0F, 2),
		READY(R.raw.ready, 1.0F, 0);
		
		private int resId;	
		private float volume;
		private int priority;
		
		private Effect(int resId, float v, int p) {
			this.resId = resId;
			volume = v;
			priority = p;
		}
		
		public int getResId() {
			return this.resId;
		}
		
		public int getPriority() {
			return priority;
		}
		
		public float getVolume() {
			return volume;
		}
	}
}
