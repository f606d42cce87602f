/*
 * Acts as a process-wide hub for the lucky game: it caches one GameController per string key, owns
 * the looping background-music MediaPlayer and a point-sound pool, and holds two settings
 * persisted through SpUtil. The init block preloads effect sounds through MediaManager, loads the
 * point sound, and creates the player, which prepares asynchronously. A startBgMusic call made
 * before preparation finishes is only recorded in startBgDelay, and the prepared listener replays
 * it. Room calls set stopNow on every cached controller, and isAnyRunning scans the same map.
 */
package com.quararen.game

import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import com.quararen.game.luckypan.GameConfig
import com.quararen.game.luckypan.view.GameController
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil
import com.galmeto.base.helper.soundpool.MediaManager
import com.galmeto.base.helper.soundpool.SoundPoolManager

object GameManager {
    /**
     * Filled by getGameController on first request for a key; nothing in this object removes
     * entries, so controllers outlive room changes.
     */
    val managerMap by lazy {
        HashMap<String, GameController>()
    }
    const val Key_Lucky = "1"
    const val key_sliver = "2"
    const val key_gold = "3"

    const val luckDrawModel1 =1
    const val luckDrawModel2 =2
    const val luckDrawModel3 =3


    const val spName = "GameManager"

    private val bgSoundPool = SoundPoolManager()
    private val pointSoundPool = SoundPoolManager()

    /**
     * Read from the "GameManager" preferences once, when the object is first initialized,
     * defaulting to false; afterwards only setIsNeedBgMusic changes it.
     */
    var needBgMusic: Boolean = SpUtil.get(spName).readBoolean("needBgMusic", false)
        private set
    var useAccelerate: Boolean = SpUtil.get(spName).readBoolean("useAccelerate", false)
        private set

    /**
     * Becomes true only in the player's prepared listener; until then startBgMusic defers and
     * stopBgMusic does nothing.
     */
    var isBgMusicInitOk: Boolean = false
        private set


    /**
     * Volatile so a write on one thread is seen by reads on other threads.
     */
    @Volatile
    var isPreDissMiss: Boolean = false

    init {
        MediaManager.lazyInitRes(
            AppCache.getContext(),
            GameConfig.EFFECT_LUCKY_SHOW_WIN
        )
        MediaManager.lazyInitRes(
            AppCache.getContext(),
            GameConfig.EFFECT_LUCKY_STOP
        )
        MediaManager.lazyInitRes(
            AppCache.getContext(),
            GameConfig.EFFECT_FORTIFIED_FAIL
        )
        MediaManager.lazyInitRes(
            AppCache.getContext(),
            GameConfig.EFFECT_FORTIFIED_SUCCESS
        )
        MediaManager.lazyInitRes(
            AppCache.getContext(),
            GameConfig.EFFECT_LUCKY_START
        )

        pointSoundPool.intiResources(
            AppCache.getContext(),
            GameConfig.EFFECT_LUCKY_POINT
        )

        // Assigns the lateinit player here, so start and pause calls later in the object's life
        // have a player to use.
        createPlayer().also { mMdiaPlayer = it }.apply {
            setAudioStreamType(AudioManager.STREAM_MUSIC)
            isLooping = true
        }


    }

    /**
     * Points the player at the raw game_lucky_bg resource through an android.resource URI built
     * from the package name.
     */
    private fun createPlayer(): MediaPlayer {
        return MediaPlayer().also {
            val uri =
                Uri.parse("android.resource://" + AppCache.getContext().packageName + "/" + R.raw.game_lucky_bg)
            it.setDataSource(AppCache.getContext(), uri)
            it.setOnPreparedListener {
                isBgMusicInitOk = true
                // start playback that was requested before the player was ready
                if (startBgDelay) {
                    startBgMusic()
                }
            }
            // Returns at once, so initializing the object does not block on decoding; the prepared
            // listener runs later.
            it.prepareAsync()
        }
    }

    private lateinit var mMdiaPlayer: MediaPlayer


    var isRoomEnd: Boolean = false

    fun quitRoom() {
        managerMap.forEach { s, gameController ->
            gameController.stopNow = true
        }
    }

    private var startBgDelay: Boolean = false

    /**
     * Calls made before preparation finishes are replayed by the prepared listener rather than
     * lost.
     */
    fun startBgMusic() {

        if (!isBgMusicInitOk) {
            startBgDelay = true
            return
        }

        mMdiaPlayer.run {
            start()
        }
    }

    fun stopBgMusic() {

        if (!isBgMusicInitOk) {
            return
        }
        mMdiaPlayer.run {
            // Pause rather than stop keeps the player prepared, so a later start resumes without
            // preparing again.
            pause()
        }
    }

    var pointCount = 1


    fun startPointMusic() {

        // The counter starts at 1, so the first call makes it 2 and returns silently, and the
        // second makes it 3 and plays; sound plays on the 2nd, 4th, 6th call and so on.
        ++pointCount

        // only every second point plays the sound
        if (pointCount % 2 == 0)
            return
        pointSoundPool.play(
            GameConfig.EFFECT_LUCKY_POINT, 0.4f
            , 0.4f, 1, 0, 1.toFloat()
        )
    }


    fun getGameController(key: String): GameController {

        // Get-or-create: repeated calls with one key return the same controller instance.
        var controller = managerMap.get(key)
        if (controller == null) {
            controller = GameController(key)
            managerMap.put(key, controller)
        }

        return controller
    }

    fun setIsNeedBgMusic(need: Boolean) {
        needBgMusic = need
        // Persists under the same key that is read at startup, so the choice survives restarts.
        SpUtil.get(spName).saveData("needBgMusic", needBgMusic)

    }

    fun setIsUseAccelerate(need: Boolean) {
        useAccelerate = need
        SpUtil.get(spName).saveData("useAccelerate", useAccelerate)
    }

    fun changeRoom() {

        managerMap.forEach { (key: String, value: GameController) ->
            value.stopNow = true

        }

    }


    fun endCurrentRoom(roomEnd: Boolean) {
        isRoomEnd = roomEnd
    }


    fun isAnyRunning(): Boolean {
        // Returns true at the first running controller found; an empty map gives false.
        managerMap.forEach { (key: String, controller: GameController) ->
            if (controller.isRunning)
                return true
        }
        return false
    }


}
