/*
 * Shows a policy document fetched from the server, choosing Farsi or default text. onCreate
 * inflates the layout, hides the content, wires the retry and back buttons, then calls loadPolicy.
 * loadPolicy either redisplays content at once when loaded is true, or shows the loading view and
 * enqueues a request whose response goes through a ResultDispatcher holding this activity.
 * showPolicy makes the content visible, hides the loading/error view and fills the text view from
 * the policy field, which this class itself never assigns.
 */
package com.rallenex.telrorex.activities;

import credentials.RetryClickListener;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.ViewCompat;

import app.account.JsonResponseParser;

import androidx.activity.EdgeToEdge;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;

import app.callbacks2.BaseActivity;
import app.callbacks2.ResultDispatcher;

import bindings.PrivacyPolicyBinding;

import java.util.HashMap;

import app.model.DocumentContent;

import app.telrorex.misc.ApiRequest;

import app.callbacks2.ConfigurableHandler;

import urls.UrlBuilder;

public class PrivacyPolicyActivity extends BaseActivity implements View.OnClickListener
{

   public static final int DEFAULT_FLAG = 0;

   public DocumentContent policy;
   /**
    * Boxed Boolean, so the constructor sets it to false; otherwise the unboxing in loadPolicy
    * would throw on null.
    */
   public Boolean loaded;

   public PrivacyPolicyBinding binding;

   public PrivacyPolicyActivity()
   {
      loaded = false;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState)
   {
      EdgeToEdge.enable(this);

      super.onCreate(savedInstanceState);

      binding = PrivacyPolicyBinding.inflate(getLayoutInflater());
      setContentView(binding.getRoot());

      ViewCompat.setOnApplyWindowInsetsListener(binding.parentLayout, new ConfigurableHandler(28));

      binding.loadingErrorLayout.setOnTryAgainClickListener(new RetryClickListener(14, this));
      // Content stays hidden until showPolicy makes it visible, so only the loading or error view
      // shows meanwhile.
      binding.parentLayout.setVisibility(View.INVISIBLE);

      binding.backButton.setOnClickListener(this);

      loadPolicy();
   }

   public final void showPolicy()
   {
      binding.parentLayout.setVisibility(View.VISIBLE);
      binding.loadingErrorLayout.hide();

      // A null policy shows the "no results" string instead of leaving the text view empty.
      if (policy == null)
      {
         binding.documentTextView.setText(getString(R.string.no_results_found));
         return;
      }

      if (MTApp.isFarsi)
      {
         binding.documentTextView.setText(policy.contentFa);
      }
      else
      {
         binding.documentTextView.setText(policy.content);
      }
   }

   public final void loadPolicy()
   {
      // Once loaded is true, no new request is made and the held policy is shown directly.
      if (loaded)
      {
         showPolicy();
         return;
      }

      // Hiding the content again matters when this runs as a retry after an earlier showPolicy.
      binding.parentLayout.setVisibility(View.INVISIBLE);
      binding.loadingErrorLayout.showLoading();

      String url = UrlBuilder.buildUrl(new StringBuilder(), "privacy_policy.php");
      // The request is sent with an empty parameter map.
      HashMap<String, String> params = new HashMap<>();

      new ApiRequest(true, false).buildUrl(url, params).enqueue(new ResultDispatcher(this, new JsonResponseParser(4), DEFAULT_FLAG));
   }

   @Override
   public void onClick(View view)
   {
      if (view.getId() == R.id.backButton)
      {
         finish();
      }
   }
}
