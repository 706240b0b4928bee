/*
 * Persists each TokenVault as a JSON file under lorveLio/ in the app's files directory, plus a
 * products.json log beside that directory. A vault's file name comes from an MD5 hash of its ID,
 * built in vaultFileName and resolved by vaultFile, so load, save, exists and delete all map an ID
 * to the same path. readVaultFile and writeVault do the Gson I/O; each of them reports failure by
 * returning null or false after logging, not by throwing. listVaults works the other way round,
 * scanning the directory and reading IDs back out of the file contents.
 */
package br.com.lorvelio.mtv;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Store for all the TokenVaults.
 * Each {@see br.com.lorvelio.mtv.TokenVault} is kept as a JSON file under the lorveLio/ directory.
 */
final class TokenVaultStore {
    private static final String TAG = "br.com.lorvelio.mtv";

    private final Context context;

    public TokenVaultStore(final Context context) {
        this.context = context;
        // mkdirs returns false when the directory already exists, so the log line appears only on
        // first creation.
        final File vaultDir = new File(context.getFilesDir(), "lorveLio/");
        if (vaultDir.mkdirs()) Log.d(TAG, "Created lorveLio/ directory.");
    }

    /**
     * Returns null for a missing, unreadable or malformed file, so loadVault and listVaults
     * callers must check for null.
     */
    private TokenVault readVaultFile(final File vaultFile) {
        try (final FileReader vaultReader = new FileReader(vaultFile)) {
            final JsonReader vaultJsonReader = new JsonReader(vaultReader);
            TokenVault vault = new Gson().fromJson(vaultJsonReader, TokenVault.class);
            vaultReader.close();
            return vault;
        } catch (final Exception e) {
            Log.e(TAG, "Failed to load token vault file " + vaultFile.getName(), e);
            return null;
        }
    }

    private boolean writeVault(final String vaultId, final TokenVault tokenVault) {
        System.out.println("A - 1");
        // FileWriter truncates any existing file, so each save replaces the whole vault; any
        // exception yields false after logging.
        try (final FileWriter vaultWriter = new FileWriter(vaultFile(vaultId))) {
            System.out.println("A");

            final GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.create().toJson(tokenVault, TokenVault.class, vaultWriter);
            System.out.println("B");

            vaultWriter.flush();
            vaultWriter.close();
            System.out.println("C");

            return true;
        } catch (final Exception e) {
            System.out.println("D");
            Log.e(TAG, "Failed to save token vault file " + vaultFileName(vaultId), e);
            return false;
        }
    }

    @NonNull
    private  File vaultFile(final String vaultId) {
        // The name already carries the lorveLio/ prefix, so this resolves inside the directory
        // created by the constructor.
        return new File(context.getFilesDir(), vaultFileName(vaultId));
    }

    @SuppressWarnings("WeakerAccess")
    private String hashVaultId(final String vaultId) {
        String hash = "";
        try {

            MessageDigest md;
            md = MessageDigest.getInstance("MD5");
            final byte[] digest = md.digest(vaultId.getBytes("UTF-8"));
            // The digest is read as a signed number and made positive; toString(16) drops leading
            // zeros, so a digest beginning 0x00 0x1A gives a name starting "1a" and names can be
            // shorter than 32 hex digits. The same ID always yields the same name.
            final BigInteger hashedBigInteger = new BigInteger(digest);
            hash = hashedBigInteger.abs().toString(16);
        } catch (final Exception e) {
            Log.e(TAG, "Failed to generate hash from tokenVaultID", e);
            // Any failure, such as a null vaultId making getBytes throw, is logged and rethrown as
            // NullPointerException, which reaches callers of vaultExists, loadVault and
            // deleteVault.
            throw new NullPointerException("Failed to generate hash from tokenVaultID");
        }
        return hash;
    }

    private String vaultFileName(final String vaultId) {
        return "lorveLio/mtv." + hashVaultId(vaultId) + ".tokenvault";
    }

    /**
     * listFiles returns null when the directory is missing, which gives an empty list; files that
     * fail to parse are skipped. The IDs come from inside each file, so a vault saved through
     * saveVaultById under a different ID reports its stored ID.
     */
    public final synchronized Collection<String> listVaults() {
        final List<String> vaults = new ArrayList<>();
        final File[] vaultFiles = new File(context.getFilesDir(), "lorveLio/").listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return s.endsWith(".tokenvault");
            }
        });
        if (vaultFiles != null) {
            for (final File vaultFile : vaultFiles) {
                final TokenVault tokenVault = readVaultFile(vaultFile);
                if (tokenVault != null) {
                    vaults.add(tokenVault.getVaultId());
                }
            }
        }
        return vaults;
    }

    /**
     * The boolean from writeVault is dropped; use saveVaultById to learn whether the write
     * succeeded.
     */
    public final void saveVault(final TokenVault tokenVault) {
        writeVault(tokenVault.getVaultId(), tokenVault);
    }


    /**
     * Checks only that the file exists, not that it parses; loadVault can still return null.
     */
    public final boolean vaultExists(final String vaultId) {
        return vaultFile(vaultId).exists();
    }


    public final boolean saveVaultById(final String vaultId, final TokenVault tokenVault) {
        // A null vault short-circuits to false without touching the file.
        return tokenVault != null && writeVault(vaultId, tokenVault);
    }

    public final TokenVault loadVault(final String vaultId) {
        return readVaultFile(vaultFile(vaultId));
    }

    /**
     * Appends one JSON line to products.json in the files directory, outside lorveLio/, creating
     * the file if needed. Always returns true; open failures surface as FileNotFoundException.
     */
    public final boolean appendProduct(String json) throws FileNotFoundException {
        PrintWriter out;
        File file = new File(this.context.getFilesDir(), "products.json");

        // Existing files are opened in append mode; otherwise PrintWriter creates the file, and
        // when the path is a directory that constructor throws FileNotFoundException.
        if (file.exists() && !file.isDirectory()) {
            out = new PrintWriter(new FileOutputStream(file, true));
        } else {
            out = new PrintWriter(file);
        }

        // One record per line, so the file grows as newline-separated JSON records.
        out.append(json + "\n");
        out.close();

        return true;
    }

    public final boolean deleteVault(final String vaultId) {
        // Returns false when no file exists for that ID or it cannot be removed.
        return vaultFile(vaultId).delete();
    }
}
