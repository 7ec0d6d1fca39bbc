/*
 * Talks to a survey web service in the background. The static entry points getEmail, putEmail and
 * isAvailable each create a one-shot AsyncTask on a lazily built singleton. That task runs the
 * HTTP request off the UI thread, parses the JSON reply and hands the result to an optional
 * listener in onPostExecute. All URLs and JSON or form keys come from string resources read once
 * in the constructor, so the application instance must exist before the first call. Network and
 * parse failures are swallowed and reported as false or null rather than thrown.
 */
package se.zenleren.promillekoll.api;

import android.content.res.Resources;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zenleren.promillekoll.PromilleApplication;
import se.zenleren.promillekoll.R;

public class APISurvey {

	/**
	 * Caught exceptions are printed only when this is true; with it false every failure is silent
	 * apart from the fallback result.
	 */
	private static boolean DEBUG = false;
	
	/**
	 * The get and put URLs are built from the same resource, so reading and submitting emails hit
	 * one URL, with GET and POST respectively.
	 */
	private String mGetEmailUrl;
	private String mPutEmailUrl;
	private String mIsAvailableUrl;
	
	/**
	 * These are key names, not URLs: the boolean key Availability reads, the form field PutEmail
	 * posts, and the status key in its reply.
	 */
	private String mGetAvailable;
	private String mPostEmail;
	private String mPostStatus;
	
	/**
	 * PutEmail counts only this exact status string as success; any other value in the status
	 * field counts as failure.
	 */
	private String mSuccess;
	
	public interface StatusResponse {
		void onStatusResponse(boolean success);
	}
	
	public interface AvailabilityResponse {
		void onAvailabilityResponse(boolean available);
	}
	
	public interface EmailResponse {
		void onEmailResponse(List<String> emails);
	}
	
	private static APISurvey sInstance;
	
	private APISurvey() {
		Resources res = PromilleApplication.getInstance().getResources();
		String baseUrl = res.getString(R.string.api_survey_url_base);
		mGetEmailUrl = baseUrl + res.getString(R.string.api_survey_url_emails);
		mPutEmailUrl = baseUrl + res.getString(R.string.api_survey_url_emails);
		mIsAvailableUrl = baseUrl + res.getString(R.string.api_survey_url_status);
		
		mGetAvailable = res.getString(R.string.api_survey_get_status);
		mPostEmail = res.getString(R.string.api_survey_post_email);
		mPostStatus = res.getString(R.string.api_survey_post_status);
		mSuccess = res.getString(R.string.api_survey_post_success);
	}
	
	/**
	 * Created on first use and reused afterwards, so the resources are read only once.
	 */
	private static APISurvey getInstance() {
		if (sInstance == null) {
			sInstance = new APISurvey();
		}
		return sInstance;
	}
	
	public static void getEmail(EmailResponse listener) {
		// GetEmail is an inner class, so it is created through the instance to reach its URL
		// fields. Each call builds a new task because an AsyncTask can run only once.
		GetEmail getter = getInstance().new GetEmail(listener);
		getter.execute();
	}
	
	public static void putEmail(String email, StatusResponse listener) {
		PutEmail putter = getInstance().new PutEmail(listener);
		// The email becomes the single task parameter and is read back as values[0] in
		// doInBackground.
		putter.execute(email);
	}
	
	public static void isAvailable(AvailabilityResponse listener) {
		Availability availability = getInstance().new Availability(listener);
		availability.execute();
	}
	
	/**
	 * Decodes the whole stream as UTF-8 in chunks of up to 1024 chars. A null stream yields "",
	 * which the JSON parsers here reject with JSONException, so the task falls back to its default
	 * result.
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
	    if (is != null) {
	        Writer writer = new StringWriter();

	        char[] buffer = new char[1024];
	        try {
	            Reader reader = new BufferedReader(
	                    new InputStreamReader(is, "UTF-8"), 1024);
	            int n;
	            while ((n = reader.read(buffer)) != -1) {
	                writer.write(buffer, 0, n);
	            }
	        } finally {
	            // The input is closed even when a read throws, and that exception still propagates
	            // to the caller.
	            is.close();
	        }
	        return writer.toString();
	    } else {        
	        return "";
	    }
	}
	
	private class Availability extends AsyncTask<Void, Void, Boolean> {
		
		private AvailabilityResponse mListener;
		
		public Availability(AvailabilityResponse listener) {
			mListener = listener;
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// Stays false unless the reply holds a non-null value under the status key; every
			// caught failure below also leaves it false.
			Boolean available = false;
			
		    try {
		        HttpClient client = new DefaultHttpClient();
		        HttpGet request = new HttpGet();
		        request.setURI(new URI(mIsAvailableUrl));
		        HttpResponse response = client.execute(request);

		        // getEntity() returns null for a response without a body, and that case ends in
		        // the NullPointerException catch.
		        String inputStreamAsString = convertStreamToString(response.getEntity().getContent());
		        JSONObject obj = new JSONObject(inputStreamAsString);
		        // isNull is true both for a missing key and for an explicit JSON null, so either
		        // case reports unavailable; a non-boolean value throws JSONException.
		        if (!obj.isNull(mGetAvailable)) {
		        	available = obj.getBoolean(mGetAvailable);
		        }
		    } catch (URISyntaxException e) {
		    	if (DEBUG)
		    		e.printStackTrace();
		    	
			} catch (ClientProtocolException e) {
				if (DEBUG)
					e.printStackTrace();
				
			} catch (IOException e) {
				if (DEBUG)
					e.printStackTrace();
				
			} catch (NullPointerException e) {
				if (DEBUG)
					e.printStackTrace();
				
			} catch (JSONException e) {
				if (DEBUG)
					e.printStackTrace();
				
			}
		    
		    return available;
		}
		
		@Override
	    protected void onPostExecute(Boolean result) {
			if (mListener != null) {
				mListener.onAvailabilityResponse(result);
			}
		}
	}
	
    private class GetEmail extends AsyncTask<Void, Void, List<String>> {

    	private EmailResponse mListener;
    	
    	public GetEmail(EmailResponse listener) {
    		mListener = listener;
    	}
    	
        @Override
        protected List<String> doInBackground(Void... values) {
        	// Remains null on any failure and also when the server returns an empty array, so
        	// listeners get null rather than an empty list in both cases.
        	List<String> emails = null;
			
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                request.setURI(new URI(mGetEmailUrl));
                HttpResponse response = client.execute(request);

                String inputStreamAsString = convertStreamToString(response.getEntity().getContent());
                JSONArray array = new JSONArray(inputStreamAsString);
                
                // The loop below adds only when the length is above zero, so it never touches a
                // null list; for example ["a","b"] gives a list of size 2.
                if (array.length() > 0) {
                	emails = new ArrayList<String>(array.length());
                }
                
                for (int i =0; i < array.length(); i++) {
                	emails.add(array.getString(i));
                }
            } catch (URISyntaxException e) {
		    	if (DEBUG)
		    		e.printStackTrace();
		    	
			} catch (ClientProtocolException e) {
				if (DEBUG)
					e.printStackTrace();
				
			} catch (IOException e) {
				if (DEBUG)
					e.printStackTrace();
				
			} catch (NullPointerException e) {
				if (DEBUG)
					e.printStackTrace();
				
			} catch (JSONException e) {
				if (DEBUG)
					e.printStackTrace();
				
			}
            
			return emails;
        }
        
        @Override
        protected void onPostExecute(List<String> result) {
        	if (mListener != null) {
        		mListener.onEmailResponse(result);
        	}
        }
    }
    
    private class PutEmail extends AsyncTask<String, Void, Boolean> {
    	
    	private StatusResponse mListener;
    	
    	public PutEmail(StatusResponse listener) {
    		mListener = listener;
    	}

		@Override
		protected Boolean doInBackground(String... values) {
			Boolean success = false;
			
			// A missing or empty email returns false at once, without any network request.
			if (values == null || values.length == 0) 
				return success;
			
			String email = values[0];
			
			if (email == null || email.length() == 0)
				return success;
			
	        HttpClient httpclient = new DefaultHttpClient();
	        HttpPost httppost = new HttpPost(mPutEmailUrl);

	        try {
	            // Add your data
	            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
	            nameValuePairs.add(new BasicNameValuePair(mPostEmail, email));
	            // Sends a name=value form body with the email URL-encoded, so "@" goes out as
	            // "%40".
	            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

	            // Execute HTTP Post Request
	            HttpResponse response = httpclient.execute(httppost);
	            String inputStreamAsString = convertStreamToString(response.getEntity().getContent());
                JSONObject obj = new JSONObject(inputStreamAsString);
                
                if (!obj.isNull(mPostStatus)) {
                	// Success needs the status to equal the success resource exactly, including
                	// case.
                	success = obj.getString(mPostStatus).equals(mSuccess);
                }
	            
	        } catch (ClientProtocolException e) {
		    	if (DEBUG)
		    		e.printStackTrace();
		    	
	        } catch (IOException e) {
		    	if (DEBUG)
		    		e.printStackTrace();
		    	
			} catch (NullPointerException e) {
				// A response without a body has no entity.
				if (DEBUG)
					e.printStackTrace();
				
			} catch (JSONException e) {
				if (DEBUG)
					e.printStackTrace();
				
			}
	        
			return success;
		}
		
		@Override
	    protected void onPostExecute(Boolean result) {
			if (mListener != null) {
				mListener.onStatusResponse(result);
			}
		}
    }
}
