/*
 * Fetches Google Play Games leaderboard scores for a Unity game and reports them back to Unity as
 * a JSON array. An initial request, either top or player-centered, stores its score buffer and
 * leaderboard id in static fields. When more pages are asked for, its callback starts a chain:
 * each loadMoreScores(int) decrements the shared iterationsLeft counter and requests one page, and
 * each page callback calls it again. The chain stops when the counter is used up or a page comes
 * back empty. Every request reads and overwrites the same static state, so a second request
 * started before a chain ends mixes into it.
 */
package com.alderix.gpsexpansion;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.prime31.PlayGameServicesPlugin;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlugin {

    /**
     * Fetched from the prime31 plugin by init(); each loader checks it for null first, so it is
     * fetched again on a later call if it is still null.
     */
    static GoogleApiClient googleApiClient;

    static String logTag = "GPSExpansion";

    /**
     * Buffer from the latest successful initial load. The int overload of loadMoreScores passes it
     * to every page request, and it is released only when the next initial load replaces it.
     */
    static LeaderboardScoreBuffer lastScores;
    /**
     * Leaderboard id written into every score's JSON, including the JSON for pages fetched later
     * in the chain.
     */
    static String lastLeaderboardId;
    /**
     * Player ids of every score read since the last initial load, in load order. It is reset
     * together with lastScores, so page callbacks always have a list to append to.
     */
    static List<String> savedPlayerIds;
    /**
     * Pages still to fetch in the current chain; the initial callback sets it from iterationsCnt
     * and loadMoreScores(int) counts it down.
     */
    static int iterationsLeft = 5;

    /**
     * The loaders call this whenever googleApiClient is null, before any Games request.
     */
    static void init() {
        PlayGameServicesPlugin plugin = getPlayGameServicesPluginInstance();
        googleApiClient = plugin.helper.getApiClient();
    }

    static PlayGameServicesPlugin getPlayGameServicesPluginInstance() {
        return PlayGameServicesPlugin.instance();
    }

    /**
     * Requests the first 25 all-time public scores, with forced reload. When they arrive, it
     * either reports them to Unity (iterationsCnt 0) or fetches iterationsCnt further pages in
     * direction 0. A null or failed result is only logged, and Unity gets no message.
     */
    public static void loadTopScores(final String leaderboardId, int iterationsCnt) {
        Log.i(logTag, "loadTopScores called");
        Log.i(logTag, "--------------------------------------------------------------------------------");
        if (googleApiClient == null) {
            init();
        }

        // span 2 = all time, collection 0 = public
        PendingResult<Leaderboards.LoadScoresResult> pendingScores = Games.Leaderboards.loadTopScores(
                googleApiClient,
                leaderboardId, 
                2,
                0,
                25, true);

        pendingScores.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {

            @Override
            public void onResult(Leaderboards.LoadScoresResult loadedResult) {
                Log.i(logTag, "loadTopScores, loadedResult: " + loadedResult);
                if (loadedResult != null) {
                    Log.i(logTag, "loadTopScores, loadedResult.getStatus().getStatusCode(): " + loadedResult.getStatus().getStatusCode());
                    // Status code 0 is success. Any other code leaves the previous buffer, id list
                    // and counter untouched.
                    if (loadedResult.getStatus().getStatusCode() == 0) {
                        
                        // A fresh list for each initial load, so ids from an earlier leaderboard
                        // or mode do not mix in.
                        savedPlayerIds = new ArrayList<String>();

                        LeaderboardScoreBuffer scores = loadedResult.getScores();

                        // Releases the previous initial buffer. The new one stays open because
                        // later pages are requested against it.
                        if (lastScores != null) {
                            lastScores.release();
                        }
                        lastScores = scores;
                        lastLeaderboardId = leaderboardId;

                        final Iterator<LeaderboardScore> iterator =  scores.iterator();
                        try {
                            while (iterator.hasNext()) {
                                LeaderboardScore score = iterator.next();
                                Log.i(logTag,
                                        "player " + score.getScoreHolderDisplayName()
                                                + " id:" + score.getScoreHolder().getPlayerId()
                                                + ", score = " + score.getDisplayScore()
                                                + ", rank = " + score.getDisplayRank());

                                savedPlayerIds.add(score.getScoreHolder().getPlayerId());
                            }
                            
                            // Set only after the loop, so an exception while reading a score means
                            // no further page is requested.
                            iterationsLeft = iterationsCnt;
                            // Worked example: iterationsCnt 2 calls loadMoreScores(0) with the
                            // counter at 2. The counter drops to 1 and a non-final page loads. It
                            // then drops to 0 and the final page loads and is sent. The next call
                            // only logs that iterating finished.
                            if (iterationsCnt == 0) {
                                String json =jsonFromLeaderboardScoreBuffer(scores, lastLeaderboardId);
                                UnityPlayer.UnitySendMessage("GPGManager", "loadScoresSucceeded", json);
                            } else {
                                // When iterationsCnt is above zero, this first page is not sent to
                                // Unity; the only message comes from the final page callback.
                                loadMoreScores(0);
                            }
                        } catch (Exception e) {
                            Log.i(logTag, "Could not load leaderboard data " + e.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Same flow as loadTopScores, but the first 25 scores are those around the signed-in player.
     */
    public static void loadPlayerCenteredScores(final String leaderboardId, int iterationsCnt) {
        Log.i(logTag, "loadPlayerCenteredScores called");
        Log.i(logTag, "--------------------------------------------------------------------------------");
        if (googleApiClient == null) {
            init();
        }

        // span 2 = all time, collection 0 = public
        PendingResult<Leaderboards.LoadScoresResult> pendingScores = Games.Leaderboards.loadPlayerCenteredScores(
                googleApiClient,
                leaderboardId, 
                2,
                0,
                25, true);

        pendingScores.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {

            @Override
            public void onResult(Leaderboards.LoadScoresResult loadedResult) {
                Log.i(logTag, "loadPlayerCenteredScores, loadedResult: " + loadedResult);
                if (loadedResult != null) {
                    Log.i(logTag, "loadPlayerCenteredScores, loadedResult.getStatus().getStatusCode(): " + loadedResult.getStatus().getStatusCode());
                    if (loadedResult.getStatus().getStatusCode() == 0) {
                        
                        savedPlayerIds = new ArrayList<String>();

                        LeaderboardScoreBuffer scores = loadedResult.getScores();

                        if (lastScores != null) {
                            lastScores.release();
                        }
                        lastScores = scores;
                        lastLeaderboardId = leaderboardId;

                        final Iterator<LeaderboardScore> iterator =  scores.iterator();
                        try {
                            while (iterator.hasNext()) {
                                LeaderboardScore score = iterator.next();
                                Log.i(logTag,
                                        "player " + score.getScoreHolderDisplayName()
                                                + " id:" + score.getScoreHolder().getPlayerId()
                                                + ", score = " + score.getDisplayScore()
                                                + ", rank = " + score.getDisplayRank());

                                savedPlayerIds.add(score.getScoreHolder().getPlayerId());
                            }
                            iterationsLeft = iterationsCnt;

                            if (iterationsCnt == 0) {
                                String json = jsonFromLeaderboardScoreBuffer(scores, lastLeaderboardId);
                                UnityPlayer.UnitySendMessage("GPGManager", "loadScoresSucceeded", json);
                            } else {
                                // Paging direction 1 here, versus 0 in loadTopScores, is the only
                                // paging difference between the two loaders.
                                loadMoreScores(1);
                            }

                        } catch (Exception e) {
                            Log.i(logTag, "Could not load leaderboard data " + e.getMessage());
                        }
                    }
                }
            }
        });
    }
    
    /**
     * Advances the chain by one page. It only logs if no initial load has succeeded or the counter
     * is not above zero. For example, an iterationsCnt of -1 ends here with no Unity message. The
     * counter is decremented before the request, so the page requested when it reaches 0 is
     * flagged as the last one.
     */
    public static void loadMoreScores(int pageDirection) {
        if (lastScores == null) {
            Log.i(logTag, "No initial scores to load from. ");
        } else if (iterationsLeft > 0) {
            iterationsLeft--;
            loadMoreScores(lastScores, pageDirection, iterationsLeft <= 0);
        } else {
            Log.i(logTag, "loadMoreScores finished iterating");
        }
    }

    /**
     * Requests up to 25 more scores relative to the given buffer in pageDirection. isLastIteration
     * decides whether this page is sent to Unity.
     */
    public static void loadMoreScores(LeaderboardScoreBuffer scores, final int pageDirection, final boolean isLastIteration) {

        Log.i(logTag, "loadMoreScores called, iterations left = " + iterationsLeft);
        Log.i(logTag, "--------------------------------------------------------------------------------");
        if (googleApiClient == null) {
            init();
        }

        PendingResult<Leaderboards.LoadScoresResult> pendingScoresMore = Games.Leaderboards.loadMoreScores(
                googleApiClient, 
                scores,
                25, 
                pageDirection);

        pendingScoresMore.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {

            @Override
            public void onResult(Leaderboards.LoadScoresResult loadedResult) {
                Log.i(logTag, "loadMoreScores, loadedResult: " + loadedResult);
                if (loadedResult != null) {
                    Log.i(logTag, "loadMoreScores, loadedResult.getStatus().getStatusCode(): " + loadedResult.getStatus().getStatusCode());
                    if (loadedResult.getStatus().getStatusCode() == 0) {

                        // Counts the scores in this page; an empty page ends the chain.
                        int addedScores = 0;

                        LeaderboardScoreBuffer scores = loadedResult.getScores();
                        final Iterator<LeaderboardScore> iterator = scores.iterator();
                        try {
                            while (iterator.hasNext()) {
                                LeaderboardScore score = iterator.next();
                                Log.i(logTag,
                                        "player " + score.getScoreHolderDisplayName()
                                                + " id:" + score.getScoreHolder().getPlayerId()
                                                + ", score = " + score.getDisplayScore()
                                                + ", rank = " + score.getDisplayRank());

                                savedPlayerIds.add(score.getScoreHolder().getPlayerId());
                                addedScores++;
                            }
                            // An empty page zeroes the counter and sends nothing to Unity, even
                            // when it was meant to be the last iteration.
                            if (addedScores == 0) {
                                iterationsLeft = 0;
                                Log.i(logTag, "There are no new scores to add.");
                            } else {
                                // The JSON holds only this page's scores, not the earlier pages or
                                // the first load.
                                if (isLastIteration) {
                                    String json = jsonFromLeaderboardScoreBuffer(scores, lastLeaderboardId);
                                    UnityPlayer.UnitySendMessage("GPGManager", "loadScoresSucceeded", json);
                                }
                                // Waits 100 ms, then goes back through the int overload. After the
                                // last page the counter is 0, so that call only logs the end of
                                // the chain.
                                Thread.sleep(100);
                                loadMoreScores(pageDirection);
                            }
                        } catch (Exception e) {
                            Log.i(logTag, "Could not load leaderboard data " + e.getMessage());
                        }
                        // Each page buffer is released once read, whether or not an exception was
                        // caught. Only the initial buffer stays open in lastScores.
                        scores.release();
                    }
                }
            }
        });
    }
    
    /**
     * Maps one score to the object Unity receives. A JSONException keeps the fields already put
     * and is only logged.
     */
    private static JSONObject jsonFromLeaderboardScore(LeaderboardScore s, String leaderboardId) {
        final JSONObject json = new JSONObject();
        try {
            json.put("leaderboardId", leaderboardId);
            json.put("value", s.getRawScore());
            json.put("scoreTag", s.getScoreTag());
            json.put("formattedScore", s.getDisplayScore());
            json.put("formattedRank", s.getDisplayRank());
            json.put("rank", s.getRank());
            json.put("playerId", s.getScoreHolder().getPlayerId());
            json.put("displayName", s.getScoreHolder().getDisplayName());
            json.put("avatarUrl", s.getScoreHolder().getIconImageUrl());
            json.put("avatarUrlHiRes", s.getScoreHolder().getHiResImageUrl());
            json.put("writeTimestamp", s.getTimestampMillis());
        } catch (JSONException e) {
            Log.i(logTag, "Error creating JSON" + e);
        }
        return json;
    }

    /**
     * Builds a JSON array with one object per score, in buffer order, each tagged with the same
     * leaderboard id. An empty buffer gives "[]".
     */
    private static String jsonFromLeaderboardScoreBuffer(LeaderboardScoreBuffer buffer, String leaderboardId) {
        JSONArray jsonArr = new JSONArray();
        for (LeaderboardScore s : buffer) {
            jsonArr.put(jsonFromLeaderboardScore(s, leaderboardId));
        }

        return jsonArr.toString();
    }
    
}
